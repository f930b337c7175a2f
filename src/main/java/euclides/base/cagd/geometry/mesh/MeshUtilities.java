package euclides.base.cagd.geometry.mesh;

import euclides.base.Check;
import euclides.base.math.geometry.Curvature;
import euclides.base.math.linalg.Arithmetics;
import euclides.base.math.linalg.DenseVector;
import euclides.base.math.linalg.Float3;
import euclides.base.math.linalg.Float4;
import euclides.base.util.datastructures.KDTree;
import euclides.base.util.datastructures.Pair;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Utility class for processing of {@link Mesh} objects.
 * 
 * @see Mesh
 */
public class MeshUtilities {
    
    /**
     * returns an approximate normal vector for the {@link Face}.
     * 
     * @param f
     *            face to find normal for.
     */
    private static Float3 normal(Face f) {
        // The sum is left unnormalized and its length depends on the face's shape and vertex
        // count; calculateNormals scales it only when storing it through Vertex.setNormal.
        Float3 center = new Float3();
        Vertex[] vertices = Check.nonNull(f).getIncidentVertexArray();
        // A face without vertices contributes the zero vector, so it leaves a vertex sum
        // unchanged.
        if (vertices.length == 0) return new Float3();
        
        // Loop over Verticies, and sum their locations
        for (Vertex v : vertices) {
            center = center.add(new Float3(v.getXYZ()));
        }
        
        center = center.multiply(1.0 / vertices.length);
        
        // sum the cross products of consecutive directions from the center
        Float3 n = new Float3();
        for (int i = 0; i < vertices.length; i++) {
            Float3 v1 = new Float3(vertices[i].getXYZ());
            // The modulo closes the loop by pairing the last vertex with the first. Vertex order
            // fixes the sign: reversing the winding flips the result, since the cross product is
            // antisymmetric.
            Float3 v2 = new Float3(vertices[(i + 1) % vertices.length]
                    .getXYZ());
            Float3 d1 = v1.subtract(center);
            d1.normalize();
            Float3 d2 = v2.subtract(center);
            d2.normalize();
            n = n.add(Arithmetics.crossProd(d1, d2));
        }
        
        return n;
    }
    
    /**
     * returns an approximate normal vector for the {@link Vertex}.
     * 
     * @param v
     *            vertex to find normal for.
     */
    private static Float3 normal(Vertex v) {
        Float3 n = new Float3();
        Face[] neighbors = v.getIncidentFaceArray();
        // A vertex with no incident faces yields the zero vector.
        if (neighbors.length < 1) return n;
        
        // Face normals are added without weights, so longer face sums pull the vertex normal
        // toward their face.
        for (int i = 0; i < neighbors.length; i++) {
            Face f = neighbors[i];
            n = n.add(normal(f));
        }
        
        return n;
    }
    
    /**
     * Recalculates approximate normal vectors for all vertices on given Mesh.
     * Will turn on normals if needed.
     * 
     * @param m
     *            Mesh object
     */
    public static void calculateNormals(Mesh m) {
        // Normal storage must be switched on first, because Vertex.setNormal drops values while
        // the mesh has none.
        Check.nonNull(m).setNormals(true);
        
        for (Iterator<Vertex> iter = m.getVertexIterator(); iter.hasNext();) {
            Vertex v = iter.next();
            Float3 n = normal(v);
            // setNormal rescales to unit length, so the unnormalized sum is acceptable here.
            v.setNormal(n.x(), n.y(), n.z());
        }
    }
    
    /**
     * Computes approximated principal curvatures kappa_max and kappa_min for
     * each vertex of the mesh and stores them in the corresponding
     * vertex attribute. See {@link Curvature#curvature(Float3, Float3, ArrayList, ArrayList)}.
     * 
     * @param m
     *            Mesh object
     * @param neighborhood
     *            number of neighbor points to process for a local fitting.
     */
    public static void calculateCurvature(Mesh m, int neighborhood) {
        // Normals must exist before the neighbor loop reads them; without normal storage,
        // getNormal yields NaN components.
        calculateNormals(Check.nonNull(m));
        
        Iterator<Vertex> iter = m.getVertexIterator();
        
        // All vertices go into the 3-D tree before any query, so every neighborhood is drawn from
        // the whole mesh.
        KDTree<Vertex> kdtree = new KDTree<Vertex>(3);
        while (iter.hasNext()) {
            Vertex v = iter.next();
            // A vertex whose insert throws is left out of the tree. It then never appears in any
            // neighborhood, though it still gets its own curvature below.
            try {
                kdtree.insert(v.getXYZ(), v);
            } catch (Exception e) {
                // just ignore
            }
        }
        
        // Eight attribute slots must exist before setAttribute, which rejects vectors of any other
        // dimension.
        m.setAttributes(8);
        
        iter = m.getVertexIterator();
        while (iter.hasNext()) {
            Vertex v = iter.next();
            ArrayList<Vertex> neighbors = kdtree.nearest(v.getXYZ(),
                    neighborhood);
            // Positions and normals are filled in step, so entry i of both lists belongs to the
            // same neighbor.
            ArrayList<Float3> vs = new ArrayList<Float3>();
            ArrayList<Float3> ns = new ArrayList<Float3>();
            for (Vertex neighbor : neighbors) {
                vs.add(new Float3(neighbor.getXYZ()));
                ns.add(new Float3(neighbor.getNormal()));
            }
            
            Pair<Float4, Float4> curvature = Curvature.curvature(new Float3(
                    v.getXYZ()), new Float3(v.getNormal()), vs, ns);
            
            // Slots 0 to 3 hold curvature.first and slots 4 to 7 hold curvature.second.
            DenseVector attribute = new DenseVector(8);
            attribute.setSubVector(0, curvature.first);
            attribute.setSubVector(4, curvature.second);
            v.setAttribute(attribute);
        }
    }
    
    
    /**
     * Centers the mesh and scales it so that the largest dimension runs from
     * -1.0 to 1.0.
     * 
     * @param m
     *            Mesh object
     */
    public static void centerAndScale(Mesh m) {
        Check.nonNull(m);
        // min and max are the box corners: the center minus and plus half of glAABBRange.
        Float3 min = m.glAABBCenter().subtract(m.glAABBRange().multiply(0.5));
        Float3 max = m.glAABBCenter().add(m.glAABBRange().multiply(0.5));
        
        // move is the negated box center, and scale maps the longest side to length 2. Example: x
        // in [0, 4], y in [1, 3] and z at 0 give move (-2, -2, 0) and scale 0.5. Then x ends in
        // [-1, 1] and y in [-0.5, 0.5].
        Float3 move = (min.add(max)).multiply(-0.5);
        double scale = 2.0 / (max.subtract(min)).normInf();
        
        for (Iterator<Vertex> iter = m.getVertexIterator(); iter.hasNext();) {
            Vertex v = iter.next();
            // Translation comes before scaling, so the box center lands on the origin.
            Float3 vt = new Float3(v.getXYZ()).add(move).multiply(scale);
            v.setXYZ(vt.x(), vt.y(), vt.z());
        }
    }
    
    /**
     * Colorizes the given mesh's vertices by trilinearly interpolating the
     * given eight colors on the corners of the mesh's bounding box.
     * 
     * @param m
     *            Mesh
     * @param c000
     *            Color at X=0, Y=0, Z=0
     * @param c001
     *            Color at X=1, Y=0, Z=0
     * @param c010
     *            Color at X=0, Y=1, Z=0
     * @param c011
     *            Color at X=1, Y=1, Z=0
     * @param c100
     *            Color at X=0, Y=0, Z=1
     * @param c101
     *            Color at X=1, Y=0, Z=1
     * @param c110
     *            Color at X=0, Y=1, Z=1
     * @param c111
     *            Color at X=1, Y=1, Z=1
     */
    public static void colorizeVolume(Mesh m,
            Color c000,
            Color c001,
            Color c010,
            Color c011,
            Color c100,
            Color c101,
            Color c110,
            Color c111) {
        // Color storage is switched on first, because Vertex.setColor drops values otherwise.
        Check.nonNull(m).setColors(true);
        
        Float3 min = m.glAABBCenter().subtract(m.glAABBRange().multiply(0.5));
        Float3 max = m.glAABBCenter().add(m.glAABBRange().multiply(0.5));
        
        for (Iterator<Vertex> iter = m.getVertexIterator(); iter.hasNext();) {
            Vertex vertex = iter.next();
            Float3 p = new Float3(vertex.getXYZ());
            // u, v and w run from 0 at the min corner to 1 at the max corner; along a side of zero
            // extent they stay 0.
            double u = max.x() > min.x() ? (p.x() - min.x()) / (max.x() - min.x()) : 0;
            double v = max.y() > min.y() ? (p.y() - min.y()) / (max.y() - min.y()) : 0;
            double w = max.z() > min.z() ? (p.z() - min.z()) / (max.z() - min.z()) : 0;
            // Channels are divided by 255, so stored colors lie in [0, 1].
            Float3 color000 = new Float3(c000.getRed() / 255.0,
                    c000.getGreen() / 255.0,
                    c000.getBlue() / 255.0);
            Float3 color001 = new Float3(c001.getRed() / 255.0,
                    c001.getGreen() / 255.0,
                    c001.getBlue() / 255.0);
            Float3 color010 = new Float3(c010.getRed() / 255.0,
                    c010.getGreen() / 255.0,
                    c010.getBlue() / 255.0);
            Float3 color011 = new Float3(c011.getRed() / 255.0,
                    c011.getGreen() / 255.0,
                    c011.getBlue() / 255.0);
            Float3 color100 = new Float3(c100.getRed() / 255.0,
                    c100.getGreen() / 255.0,
                    c100.getBlue() / 255.0);
            Float3 color101 = new Float3(c101.getRed() / 255.0,
                    c101.getGreen() / 255.0,
                    c101.getBlue() / 255.0);
            Float3 color110 = new Float3(c110.getRed() / 255.0,
                    c110.getGreen() / 255.0,
                    c110.getBlue() / 255.0);
            Float3 color111 = new Float3(c111.getRed() / 255.0,
                    c111.getGreen() / 255.0,
                    c111.getBlue() / 255.0);
            // In the corner names the last digit is X, the middle digit Y and the first digit Z.
            // Interpolation runs along X with u, then Y with v, then Z with w. Example: u=1, v=0,
            // w=0 yields exactly c001.
            Float3 color00 = color000.multiply(1 - u).add(color001.multiply(u));
            Float3 color01 = color010.multiply(1 - u).add(color011.multiply(u));
            Float3 color10 = color100.multiply(1 - u).add(color101.multiply(u));
            Float3 color11 = color110.multiply(1 - u).add(color111.multiply(u));
            Float3 color0 = color00.multiply(1 - v).add(color01.multiply(v));
            Float3 color1 = color10.multiply(1 - v).add(color11.multiply(v));
            Float3 color = color0.multiply(1 - w).add(color1.multiply(w));
            vertex.setColor(color.x(), color.y(), color.z());
        }
    }
    
    /**
     * Colorizes the given mesh's vertices by interpolating the following eight
     * colors on the bounding box: Black, Blue, Green, Cyan, Red, Magenta,
     * Yellow, and White.
     * 
     * @param m
     *            Mesh
     */
    public static void colorizeVolume(Mesh m) {
        // By that digit order, blue lies along X, green along Y and red along Z. Black sits at the
        // min corner and white at the max corner.
        colorizeVolume(m,
                Color.BLACK,
                Color.BLUE,
                Color.GREEN,
                Color.CYAN,
                Color.RED,
                Color.MAGENTA,
                Color.YELLOW,
                Color.WHITE);
    }
}
