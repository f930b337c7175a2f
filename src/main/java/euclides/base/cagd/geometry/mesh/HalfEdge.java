/*
 * An immutable value that names one half-edge of a Mesh by the vertex it starts at and the start
 * slot of the face that contains it. HalfEdgeIterator creates these in winding order. The end
 * vertex is not stored; it is the entry that follows the start vertex in the face's run. Two
 * handles are equal when both indices match and their meshes are equal, and the hash code mixes
 * both indices with the mesh's identity hash.
 */
package euclides.base.cagd.geometry.mesh;

/**
 * Reference to be used for single {@link Mesh} half-edges.
 * <p>
 * 
 * A HalfEdge object always refers to one specific {@link Mesh} only. It points
 * from its vertex to the vertex that follows in its face.
 * </p>
 * 
 * @see Mesh
 */
public final class HalfEdge {
    
    /** Index of the vertex the half-edge starts at */
    protected final int vertexIndex;
    
    /** Index of the face the half-edge belongs to */
    protected final int faceIndex;
    
    /** Mesh this half-edge belongs to */
    protected final Mesh mesh;
    
    /**
     * half-edge constructor within a mesh.
     * 
     * @param mesh
     *            Mesh object.
     * @param vertexIndex
     *            index of the start vertex.
     * @param faceIndex
     *            index of the face.
     */
    protected HalfEdge(Mesh mesh, int vertexIndex, int faceIndex) {
        // Neither index nor the mesh is checked here, unlike Face, which rejects a negative start
        // slot.
        this.mesh = mesh;
        this.vertexIndex = vertexIndex;
        this.faceIndex = faceIndex;
    }
    
    /**
     * hash code for this half-edge.
     * 
     * @return hash code.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + this.vertexIndex;
        result = prime * result + this.faceIndex;
        result = prime
                * result
                + ((this.mesh == null) ? 0 : System.identityHashCode(this.mesh));
        return result;
    }
    
    /**
     * equals notation for this half-edge and another object.
     * 
     * @return equality.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (this.getClass() != obj.getClass()) return false;
        final HalfEdge other = (HalfEdge) obj;
        // Both indices must match, so the same vertex in two different faces gives two distinct
        // half-edges.
        if (this.vertexIndex != other.vertexIndex) return false;
        if (this.faceIndex != other.faceIndex) return false;
        if (this.mesh == null) {
            if (other.mesh != null) return false;
        }
        else if (!this.mesh.equals(other.mesh)) return false;
        return true;
    }
    
}
