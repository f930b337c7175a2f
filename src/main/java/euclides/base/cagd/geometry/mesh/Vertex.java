package euclides.base.cagd.geometry.mesh;

import euclides.base.Check;
import euclides.base.Logger;
import euclides.base.Logging;
import euclides.base.math.linalg.DenseVector;
import euclides.base.math.linalg.Vector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Reference to be used for single {@link Mesh} vertices.
 * <p>
 * 
 * A Vertex object always refers to a vertex in one specific {@link Mesh} only.
 * </p>
 * 
 * @see Mesh
 */
public final class Vertex {
    
    /** Logger of Vertex class */
    private static Logger LOG = Logging.createLog();
    
    /** Vertex index */
    protected final int index;
    
    /** Mesh this vertex belongs to */
    protected final Mesh mesh;
    
    /**
     * vertex constructor within a mesh.
     * 
     * @param mesh
     *            Mesh object.
     * @param index
     *            index which references vertices of the mesh.
     */
    protected Vertex(Mesh mesh, int index) {
        // A Vertex is only a handle: mesh and index locate its data in the mesh's flat arrays.
        // Each vertex takes 3 floats for coordinates, normals and colors, 2 for texture and
        // vertexAttributeDimension for attributes. The index must be non-negative; its upper end
        // is not checked here.
        this.index = Check.intRange(index, 0, Integer.MAX_VALUE);
        this.mesh = mesh;
    }
    
    /**
     * sets the vertex coordinates of this vertex.
     * 
     * @param xyz
     *            data for the new vertex coordinates.
     */
    public void setXYZ(double[] xyz) {
        // Exactly three values are accepted.
        Check.intRange(Check.nonNull(xyz).length, 3, 3);
        this.setXYZ(xyz[0], xyz[1], xyz[2]);
    }
    
    /**
     * sets the vertex coordinates of this vertex.
     * 
     * @param x
     *            the x coordinate.
     * @param y
     *            the y coordinate.
     * @param z
     *            the z coordinate.
     */
    public void setXYZ(double x, double y, double z) {
        // Values are narrowed to float, so a read-back can differ from what was set. Example: 0.1
        // reads back as 0.10000000149011612.
        this.mesh.vertexCoord[3 * this.index + 0] = (float) x;
        this.mesh.vertexCoord[3 * this.index + 1] = (float) y;
        this.mesh.vertexCoord[3 * this.index + 2] = (float) z;
        // Every setter raises both mesh flags after writing, so the mesh learns that its data
        // changed.
        this.mesh.needsInit = true;
        this.mesh.needsDisplay = true;
    }
    
    /**
     * returns the x coordinate of this vertex.
     * 
     * @return x coordinate.
     */
    public double x() {
        return this.mesh.vertexCoord[3 * this.index + 0];
    }
    
    /**
     * returns the y coordinate of this vertex.
     * 
     * @return y coordinate.
     */
    public double y() {
        return this.mesh.vertexCoord[3 * this.index + 1];
    }
    
    /**
     * returns the z coordinate of this vertex.
     * 
     * @return z coordinate.
     */
    public double z() {
        return this.mesh.vertexCoord[3 * this.index + 2];
    }
    
    /**
     * returns array of x,y and z coordinates of this vertex.
     * 
     * @return coordinate array.
     */
    public double[] getXYZ() {
        // A fresh array is built on each call, so writing to it does not move the vertex.
        return new double[] { x(), y(), z() };
    }
    
    /**
     * sets the coordinate normals of this vertex. Will result in an approximate
     * unit normal.
     * 
     * @param n
     *            normal vector.
     */
    public void setNormal(double[] n) {
        Check.intRange(Check.nonNull(n).length, 3, 3);
        this.setNormal(n[0], n[1], n[2]);
    }
    
    /**
     * sets the coordinate normals of this vertex. Will result in an approximate
     * unit normal.
     * 
     * @param nx
     *            x-component of normal.
     * @param ny
     *            y-component of normal.
     * @param nz
     *            z-component of normal.
     */
    public void setNormal(double nx, double ny, double nz) {
        // Without normal storage the call only logs at debug level; the value is lost and nx, ny
        // and nz keep returning NaN.
        if (this.mesh.vertexNrmls != null) {
            // This scales the normal to unit length. Example: (3, 0, 4) has length 5 and is stored
            // as (0.6, 0, 0.8).
            double scale = 1 / Math.sqrt(nx * nx + ny * ny + nz * nz);
            this.mesh.vertexNrmls[3 * this.index + 0] = (float) (scale * nx);
            this.mesh.vertexNrmls[3 * this.index + 1] = (float) (scale * ny);
            this.mesh.vertexNrmls[3 * this.index + 2] = (float) (scale * nz);
            this.mesh.needsInit = true;
            this.mesh.needsDisplay = true;
        }
        else {
            LOG.debug("vertex normals cannot be set without being activated before");
        }
    }
    
    /**
     * returns the x component of the vertex normal.
     * 
     * @return x normal component. if normals not enabled, it returns
     *         Double.NaN.
     */
    public double nx() {
        if (this.mesh.vertexNrmls != null)
            return this.mesh.vertexNrmls[3 * this.index + 0];
        else
            return Double.NaN;
    }
    
    /**
     * returns the y component of the vertex normal.
     * 
     * @return y normal component. if normals not enabled, it returns
     *         Double.NaN.
     */
    public double ny() {
        if (this.mesh.vertexNrmls != null)
            return this.mesh.vertexNrmls[3 * this.index + 1];
        else
            return Double.NaN;
    }
    
    /**
     * returns the z component of the vertex normal.
     * 
     * @return z normal component. if normals not enabled, it returns
     *         Double.NaN.
     */
    public double nz() {
        if (this.mesh.vertexNrmls != null)
            return this.mesh.vertexNrmls[3 * this.index + 2];
        else
            return Double.NaN;
    }
    
    /**
     * returns array of x,y and z components of this vertex's normal.
     * 
     * @return normal array.
     */
    public double[] getNormal() {
        return new double[] { nx(), ny(), nz() };
    }
    
    /**
     * sets the colors of this vertex.
     * 
     * @param c
     *            color array with three components.
     */
    public void setColor(double[] c) {
        Check.intRange(Check.nonNull(c).length, 3, 3);
        this.setColor(c[0], c[1], c[2]);
    }
    
    /**
     * sets the colors of this vertex.
     * 
     * @param r
     *            the red value.
     * @param g
     *            the green value.
     * @param b
     *            the blue value.
     */
    public void setColor(double r, double g, double b) {
        // As with normals, values are dropped with a debug log when colors are disabled. No
        // clamping to a range is applied.
        if (this.mesh.vertexColrs != null) {
            this.mesh.vertexColrs[3 * this.index + 0] = (float) r;
            this.mesh.vertexColrs[3 * this.index + 1] = (float) g;
            this.mesh.vertexColrs[3 * this.index + 2] = (float) b;
            this.mesh.needsInit = true;
            this.mesh.needsDisplay = true;
        }
        else {
            LOG.debug("vertex colors cannot be set without being activated before");
        }
    }
    
    /**
     * returns the red color component of this vertex.
     * 
     * @return red color component. if colors not enabled, it returns
     *         Double.NaN.
     */
    public double r() {
        if (this.mesh.vertexColrs != null)
            return this.mesh.vertexColrs[3 * this.index + 0];
        else
            return Double.NaN;
    }
    
    /**
     * returns the green color component of this vertex.
     * 
     * @return green color component. if colors not enabled, it returns
     *         Double.NaN.
     */
    public double g() {
        if (this.mesh.vertexColrs != null)
            return this.mesh.vertexColrs[3 * this.index + 1];
        else
            return Double.NaN;
    }
    
    /**
     * returns the blue color component of this vertex.
     * 
     * @return blue color component. if colors not enabled, it returns
     *         Double.NaN.
     */
    public double b() {
        if (this.mesh.vertexColrs != null)
            return this.mesh.vertexColrs[3 * this.index + 2];
        else
            return Double.NaN;
    }
    
    /**
     * returns array of red, green and blue color components of this vertex.
     * 
     * @return color array.
     */
    public double[] getColor() {
        return new double[] { r(), g(), b() };
    }
    
    /**
     * sets the texture coordinates of this vertex.
     * 
     * @param t
     *            texture coordinate array composed of a u and a v coordinate.
     */
    public void setTexture(double[] t) {
        Check.intRange(Check.nonNull(t).length, 2, 2);
        this.setTexture(t[0], t[1]);
    }
    
    /**
     * sets the texture coordinates of this vertex.
     * 
     * @param u
     *            the u texture coordinate.
     * @param v
     *            the v texture coordinate.
     */
    public void setTexture(double u, double v) {
        // Texture data uses a stride of 2, not 3.
        if (this.mesh.vertexTexts != null) {
            this.mesh.vertexTexts[2 * this.index + 0] = (float) u;
            this.mesh.vertexTexts[2 * this.index + 1] = (float) v;
            this.mesh.needsInit = true;
            this.mesh.needsDisplay = true;
        }
        else {
            LOG.debug("vertex textures cannot be set without being activated before");
        }
    }
    
    /**
     * returns the u texture coordinate of this vertex.
     * 
     * @return u texture coordinate. if textures not enabled, it returns
     *         Double.NaN.
     */
    public double u() {
        if (this.mesh.vertexTexts != null)
            return this.mesh.vertexTexts[2 * this.index + 0];
        else
            return Double.NaN;
    }
    
    /**
     * returns the v texture coordinate of this vertex.
     * 
     * @return v texture coordinate. if textures not enabled, it returns
     *         Double.NaN.
     */
    public double v() {
        if (this.mesh.vertexTexts != null)
            return this.mesh.vertexTexts[2 * this.index + 1];
        else
            return Double.NaN;
    }
    
    /**
     * returns array of u and v texture coordinates.
     * 
     * @return texture coordinate array.
     */
    public double[] getTexture() {
        return new double[] { u(), v() };
    }
    
    /**
     * sets the attributes of this vertex. For convenience reasons, it is up to
     * you to make sure that the attribute dimension is always the same.
     * 
     * @param v
     *            vector holding the vertex attributes.
     */
    public void setAttribute(Vector v) {
        // The vector must have exactly vertexAttributeDimension entries, and each entry is
        // narrowed to float.
        Check.intRange(Check.nonNull(v).getDimension(),
                this.mesh.vertexAttributeDimension,
                this.mesh.vertexAttributeDimension);
        for (int i = 0; i < this.mesh.vertexAttributeDimension; i++) {
            this.mesh.vertexAttrb[this.mesh.vertexAttributeDimension
                    * this.index + i] = (float) v.get(i);
        }
        this.mesh.needsInit = true;
        this.mesh.needsDisplay = true;
    }
    
    /**
     * returns the attribute of this vertex. For convenience reasons, it is up
     * to you to make sure that the attribute dimension is always the same.
     * Attention: The returned vector is a copy of the underlying attribute.
     * Therefore, modifying the vector won't modify the vertex attributes in the
     * underlying mesh, i.e. you have to set the attributes by yourself, if
     * needed.
     * 
     * @return vector holding the vertex attributes.
     */
    public Vector getAttribute() {
        // A copy is built on each call, with values widened back to double.
        DenseVector result = new DenseVector(this.mesh.vertexAttributeDimension);
        for (int i = 0; i < this.mesh.vertexAttributeDimension; i++) {
            result.set(i, this.mesh.vertexAttrb[this.mesh.vertexAttributeDimension
                    * this.index + i]);
        }
        return result;
    }
    
    /**
     * returns all vertices connected with this vertex by a {@link Face} edge.
     * 
     * @return a list of adjacent vertices.
     */
    public Vertex[] getAdjacentVertexArray() {
        
        ArrayList<Vertex> result = new ArrayList<Vertex>();
        // vertexReferences holds, for each vertex, the start offsets in face of its incident
        // faces. Each face is a run of vertex indices closed by -1.
        int[] references = this.mesh.vertexReferences[this.index];
        for (int i = 0; i < references.length; i++) {
            int faceID = references[i];
            
            // count the face's valence and locate this vertex within the face
            int k = 0;
            int indexOfThis = -1;
            // k ends as the face's valence. If the vertex appeared twice in a face, the last
            // position would win.
            while (this.mesh.face[faceID + k] != Mesh.RESET) {
                if (this.mesh.face[faceID + k] == this.index) {
                    indexOfThis = faceID + k;
                }
                k++;
            }
            
            // the neighbours are the entries before and after this vertex,
            // wrapping around within the face
            int locIndex = indexOfThis - 1;
            // This wraps around, so the entry before the first is the last. Example: a face at
            // offset 10 holding 4, 7, 9, -1, with this vertex at offset 10, gives previous offset
            // 9, then 12, so vertex 9. The next offset is 11, so vertex 7.
            if (locIndex < faceID) locIndex += k;
            
            Vertex prevVertex = new Vertex(this.mesh, this.mesh.face[locIndex]);
            
            locIndex = indexOfThis + 1;
            if (locIndex >= faceID + k) locIndex -= k;
            
            Vertex nextVertex = new Vertex(this.mesh, this.mesh.face[locIndex]);
            
            // contains relies on equals comparing index and mesh, so a neighbor shared by two
            // faces is listed once even though fresh handles are built each time. Within each
            // face, next is added before previous.
            if (!result.contains(nextVertex)) {
                result.add(nextVertex);
            }
            
            if (!result.contains(prevVertex)) {
                result.add(prevVertex);
            }
        }
        return result.toArray(new Vertex[result.size()]);
    }
    
    /**
     * returns all vertices connected with this vertex by a {@link Face} edge.
     * 
     * @return an iterator which allows traversing the list of adjacent vertices.
     */
    public Iterator<Vertex> getAdjacentVertexIterator() {
        return Arrays.asList(getAdjacentVertexArray()).iterator();
    }
    
    /**
     * returns a list of {@link Face} objects which are adjacent to the vertex.
     * 
     * @return a list of adjacent faces.
     */
    public Face[] getIncidentFaceArray() {
        int[] references = this.mesh.vertexReferences[this.index];
        Face[] result = new Face[references.length];
        for (int i = 0; i < result.length; i++) {
            // A fresh Face handle is built for each reference on every call.
            result[i] = new Face(this.mesh, references[i]);
        }
        return result;
    }
    
    /**
     * returns list of {@link Face} objects which are adjacent to the vertex.
     * 
     * @return an iterator which allows to traverse the list of adjacent faces.
     */
    public Iterator<Face> getIncidentFaceIterator() {
        return Arrays.asList(getIncidentFaceArray()).iterator();
    }
    
    /**
     * returns a list of {@link HalfEdge} objects which point from this vertex
     * to another vertex.
     * 
     * @return a list of adjacent HalfEdges.
     */
    public HalfEdge[] getIncidentHalfEdgeArray() {
        int[] references = this.mesh.vertexReferences[this.index];
        HalfEdge[] result = new HalfEdge[references.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = new HalfEdge(this.mesh, index, references[i]);
        }
        return result;
    }
    
    /**
     * returns a list of {@link HalfEdge} objects which point from this vertex
     * to another vertex.
     * 
     * @return an iterator which allows to traverse the list of adjacent
     *         HalfEdges.
     */
    public Iterator<HalfEdge> getIncidentHalfEdgeIterator() {
        return Arrays.asList(getIncidentHalfEdgeArray()).iterator();
    }
    
    /**
     * string representation of this vertex.
     * 
     * @return string representation.
     */
    @Override
    public String toString() {
        return "(v#" + this.index + ": " + this.x() + ", " + this.y() + ", "
                + this.z() + ")";
    }
    
    /**
     * hash code for this vertex.
     * 
     * @return hash code.
     */
    @Override
    public int hashCode() {
        // The hash is built from the index and the mesh's identity, so separately built handles to
        // the same slot hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + this.index;
        result = prime
                * result
                + ((this.mesh == null) ? 0 : System.identityHashCode(this.mesh));
        return result;
    }
    
    /**
     * equals notation for this vertex and another object.
     * 
     * @return equality.
     */
    @Override
    public boolean equals(Object obj) {
        // Two handles are equal when they share index and mesh; coordinates are not compared.
        if (this == obj) return true;
        if (obj == null) return false;
        if (this.getClass() != obj.getClass()) return false;
        final Vertex other = (Vertex) obj;
        if (this.index != other.index) return false;
        if (this.mesh == null) {
            if (other.mesh != null) return false;
        }
        else if (!this.mesh.equals(other.mesh)) return false;
        return true;
    }
    
}
