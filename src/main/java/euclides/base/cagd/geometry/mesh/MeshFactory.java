/*
 * Builds the Newell teapot as a quad Mesh by evaluating bicubic Bezier patches. teapot() mirrors
 * the ten stored patches into 32 patch instances and samples each one on an (n+1) by (n+1)
 * parameter grid. For each sample it adds one vertex with a position and a normal, then it adds n
 * by n quads over the grid, and at the end it centers and scales the mesh through MeshUtilities.
 * The private helpers evaluate a patch, or one of its partial derivatives, from Bernstein weights
 * and supply the cross product and length needed for the normals.
 */
package euclides.base.cagd.geometry.mesh;

/**
 * Creates {@link Mesh} objects of well-known shapes.
 * 
 * @see Mesh
 */
public final class MeshFactory {
    
    /** Number of quads along each side of a teapot patch */
    private static final int TEAPOT_RESOLUTION = 10;
    
    /**
     * Control points of the Newell teapot (public domain data), z up, for the
     * part with y &lt;= 0 and, apart from handle and spout, x &gt;= 0.
     */
    private static final double[][] TEAPOT_POINTS = {
        /*   0 */ { 0.2, 0, 2.7 }, { 0.2, -0.112, 2.7 }, { 0.112, -0.2, 2.7 }, { 0, -0.2, 2.7 },
        /*   4 */ { 1.3375, 0, 2.53125 }, { 1.3375, -0.749, 2.53125 }, { 0.749, -1.3375, 2.53125 }, { 0, -1.3375, 2.53125 },
        /*   8 */ { 1.4375, 0, 2.53125 }, { 1.4375, -0.805, 2.53125 }, { 0.805, -1.4375, 2.53125 }, { 0, -1.4375, 2.53125 },
        /*  12 */ { 1.5, 0, 2.4 }, { 1.5, -0.84, 2.4 }, { 0.84, -1.5, 2.4 }, { 0, -1.5, 2.4 },
        /*  16 */ { 1.75, 0, 1.875 }, { 1.75, -0.98, 1.875 }, { 0.98, -1.75, 1.875 }, { 0, -1.75, 1.875 },
        /*  20 */ { 2, 0, 1.35 }, { 2, -1.12, 1.35 }, { 1.12, -2, 1.35 }, { 0, -2, 1.35 },
        /*  24 */ { 2, 0, 0.9 }, { 2, -1.12, 0.9 }, { 1.12, -2, 0.9 }, { 0, -2, 0.9 },
        /*  28 */ { -2, 0, 0.9 },
        /*  29 */ { 2, 0, 0.45 }, { 2, -1.12, 0.45 }, { 1.12, -2, 0.45 }, { 0, -2, 0.45 },
        /*  33 */ { 1.5, 0, 0.225 }, { 1.5, -0.84, 0.225 }, { 0.84, -1.5, 0.225 }, { 0, -1.5, 0.225 },
        /*  37 */ { 1.5, 0, 0.15 }, { 1.5, -0.84, 0.15 }, { 0.84, -1.5, 0.15 }, { 0, -1.5, 0.15 },
        /*  41 */ { -1.6, 0, 2.025 }, { -1.6, -0.3, 2.025 }, { -1.5, -0.3, 2.25 }, { -1.5, 0, 2.25 },
        /*  45 */ { -2.3, 0, 2.025 }, { -2.3, -0.3, 2.025 }, { -2.5, -0.3, 2.25 }, { -2.5, 0, 2.25 },
        /*  49 */ { -2.7, 0, 2.025 }, { -2.7, -0.3, 2.025 }, { -3, -0.3, 2.25 }, { -3, 0, 2.25 },
        /*  53 */ { -2.7, 0, 1.8 }, { -2.7, -0.3, 1.8 }, { -3, -0.3, 1.8 }, { -3, 0, 1.8 },
        /*  57 */ { -2.7, 0, 1.575 }, { -2.7, -0.3, 1.575 }, { -3, -0.3, 1.35 }, { -3, 0, 1.35 },
        /*  61 */ { -2.5, 0, 1.125 }, { -2.5, -0.3, 1.125 }, { -2.65, -0.3, 0.9375 }, { -2.65, 0, 0.9375 },
        /*  65 */ { -2, -0.3, 0.9 }, { -1.9, -0.3, 0.6 }, { -1.9, 0, 0.6 },
        /*  68 */ { 1.7, 0, 1.425 }, { 1.7, -0.66, 1.425 }, { 1.7, -0.66, 0.6 }, { 1.7, 0, 0.6 },
        /*  72 */ { 2.6, 0, 1.425 }, { 2.6, -0.66, 1.425 }, { 3.1, -0.66, 0.825 }, { 3.1, 0, 0.825 },
        /*  76 */ { 2.3, 0, 2.1 }, { 2.3, -0.25, 2.1 }, { 2.4, -0.25, 2.025 }, { 2.4, 0, 2.025 },
        /*  80 */ { 2.7, 0, 2.4 }, { 2.7, -0.25, 2.4 }, { 3.3, -0.25, 2.4 }, { 3.3, 0, 2.4 },
        /*  84 */ { 2.8, 0, 2.475 }, { 2.8, -0.25, 2.475 }, { 3.525, -0.25, 2.49375 }, { 3.525, 0, 2.49375 },
        /*  88 */ { 2.9, 0, 2.475 }, { 2.9, -0.15, 2.475 }, { 3.45, -0.15, 2.5125 }, { 3.45, 0, 2.5125 },
        /*  92 */ { 2.8, 0, 2.4 }, { 2.8, -0.15, 2.4 }, { 3.2, -0.15, 2.4 }, { 3.2, 0, 2.4 },
        /*  96 */ { 0, 0, 3.15 }, { 0.8, 0, 3.15 }, { 0.8, -0.45, 3.15 }, { 0.45, -0.8, 3.15 },
        /* 100 */ { 0, -0.8, 3.15 }, { 0, 0, 2.85 },
        /* 102 */ { 1.4, 0, 2.4 }, { 1.4, -0.784, 2.4 }, { 0.784, -1.4, 2.4 }, { 0, -1.4, 2.4 },
        /* 106 */ { 0.4, 0, 2.55 }, { 0.4, -0.224, 2.55 }, { 0.224, -0.4, 2.55 }, { 0, -0.4, 2.55 },
        /* 110 */ { 1.3, 0, 2.55 }, { 1.3, -0.728, 2.55 }, { 0.728, -1.3, 2.55 }, { 0, -1.3, 2.55 },
        /* 114 */ { 1.3, 0, 2.4 }, { 1.3, -0.728, 2.4 }, { 0.728, -1.3, 2.4 }, { 0, -1.3, 2.4 },
        /* 118 */ { 0, 0, 0 }, { 1.425, -0.798, 0 }, { 1.5, 0, 0.075 }, { 1.425, 0, 0 },
        /* 122 */ { 0.798, -1.425, 0 }, { 0, -1.5, 0.075 }, { 0, -1.425, 0 }, { 1.5, -0.84, 0.075 },
        /* 126 */ { 0.84, -1.5, 0.075 }
    };
    
    /**
     * Bicubic Bezier patches as 16 indices into TEAPOT_POINTS, row by row. The
     * first six are mirrored into all four quadrants, handle and spout only
     * across y = 0; that makes the 32 patches of the teapot.
     */
    private static final int[][] TEAPOT_PATCHES = {
        /* rim */
        { 102, 103, 104, 105, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 },
        /* body */
        { 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27 },
        { 24, 25, 26, 27, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40 },
        /* lid */
        { 96, 96, 96, 96, 97, 98, 99, 100, 101, 101, 101, 101, 0, 1, 2, 3 },
        { 0, 1, 2, 3, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117 },
        /* bottom */
        { 118, 118, 118, 118, 124, 122, 119, 121, 123, 126, 125, 120, 40, 39, 38, 37 },
        /* handle */
        { 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56 },
        { 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 28, 65, 66, 67 },
        /* spout */
        { 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83 },
        { 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95 }
    };
    
    /** Number of patches (from the first) that are mirrored into all four quadrants */
    private static final int TEAPOT_FULL_TURN = 6;
    
    /** No instances */
    private MeshFactory() {
    }
    
    /**
     * returns the Newell teapot with vertex normals, standing upright (y up,
     * spout towards +x), centered and scaled so that its largest dimension runs
     * from -1.0 to 1.0. The patches are not joined, so vertices along their
     * borders appear once per patch.
     * 
     * @return teapot mesh.
     */
    public static Mesh teapot() {
        // With n = 10, each patch instance gives 11 x 11 = 121 vertices and 10 x 10 = 100 quads,
        // so the 32 instances give 3872 vertices and 3200 faces.
        final int n = TEAPOT_RESOLUTION;
        Mesh mesh = new Mesh(true, false, false, 0);
        
        for (int p = 0; p < TEAPOT_PATCHES.length; p++) {
            // mirror factors for x and y
            double[][] mirrors = (p < TEAPOT_FULL_TURN)
                    ? new double[][] { { 1, 1 }, { 1, -1 }, { -1, 1 }, { -1, -1 } }
                    : new double[][] { { 1, 1 }, { 1, -1 } };
            for (double[] mirror : mirrors) {
                // A single mirror turns the patch inside out; reversing its columns turns it back.
                boolean reverse = mirror[0] * mirror[1] < 0;
                double[][][] control = new double[4][4][];
                for (int i = 0; i < 4; i++) {
                    for (int j = 0; j < 4; j++) {
                        // Control rows follow the stored order, four indices per row. In a
                        // reversed copy, column j reads stored column 3 - j, so control[1][0]
                        // takes TEAPOT_PATCHES[p][7] instead of TEAPOT_PATCHES[p][4].
                        double[] c = TEAPOT_POINTS[TEAPOT_PATCHES[p][4 * i + (reverse ? 3 - j : j)]];
                        // Only x and y are mirrored; z, which later becomes the height, is kept as
                        // it is.
                        control[i][j] = new double[] { mirror[0] * c[0], mirror[1] * c[1], c[2] };
                    }
                }
                
                // The grid keeps the vertex handles so the quads below can connect neighbouring
                // samples; i runs with parameter u and j with parameter v.
                Vertex[][] grid = new Vertex[n + 1][n + 1];
                for (int i = 0; i <= n; i++) {
                    for (int j = 0; j <= n; j++) {
                        // Samples run from 0 to 1 with both ends included; for example, i = 3
                        // gives u = 0.3.
                        double u = (double) i / n;
                        double v = (double) j / n;
                        double[] point = bezier(control, u, v, 0);
                        // The normal stored is the unnormalized cross product of the v derivative
                        // and the u derivative; its orientation depends on that operand order.
                        double[] normal = cross(bezier(control, u, v, 1), bezier(control, u, v, 2));
                        if (length(normal) < 1e-9) {
                            // At collapsed corners (lid knob, bottom centre) the normal is taken
                            // from a point just inside the patch.
                            double uu = u + 1e-3 * (0.5 - u);
                            // Both parameters move a thousandth of the way toward the patch centre
                            // 0.5, so u = 0 becomes 0.0005 and u = 1 becomes 0.9995, which stays
                            // inside the patch.
                            double vv = v + 1e-3 * (0.5 - v);
                            normal = cross(bezier(control, uu, vv, 1), bezier(control, uu, vv, 2));
                        }
                        // z up becomes y up
                        Vertex vertex = mesh.addVertex();
                        // (x, y, z) maps to (x, z, -y), a rotation about the x axis; for example,
                        // the stored control point (2, -1.12, 0.9) ends up at (2, 0.9, 1.12)
                        // before scaling.
                        vertex.setXYZ(point[0], point[2], -point[1]);
                        // The normal goes through the same rotation, so it stays consistent with
                        // the rotated positions.
                        vertex.setNormal(normal[0], normal[2], -normal[1]);
                        grid[i][j] = vertex;
                    }
                }
                
                for (int i = 0; i < n; i++) {
                    for (int j = 0; j < n; j++) {
                        try {
                            // The corners go around the grid cell in the order (i, j), (i, j+1),
                            // (i+1, j+1), (i+1, j), which sets the quad's winding.
                            mesh.addFace(grid[i][j], grid[i][j + 1], grid[i + 1][j + 1], grid[i + 1][j]);
                        }
                        catch (ManifoldException e) {
                            // Each face has four new vertices of its own patch grid and cannot
                            // break the manifold.
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
        }
        
        // This runs once after all patches, so it works on the whole teapot rather than on a
        // single patch.
        MeshUtilities.centerAndScale(mesh);
        return mesh;
    }
    
    /**
     * Point (derivative 0), derivative along the rows (1, parameter v) or
     * across them (2, parameter u) of a bicubic Bezier patch.
     */
    private static double[] bezier(double[][][] control, double u, double v, int derivative) {
        // Passing 2 differentiates the u weights and passing 1 differentiates the v weights. Any
        // other value, such as 0, uses plain weights for both and gives the point itself.
        double[] bu = (derivative == 2) ? bernsteinDerivative(u) : bernstein(u);
        double[] bv = (derivative == 1) ? bernsteinDerivative(v) : bernstein(v);
        double[] result = new double[3];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                for (int k = 0; k < 3; k++) {
                    // A tensor-product sum over the 4 x 4 control points, where control[i][j] gets
                    // the weight bu[i] * bv[j].
                    result[k] += bu[i] * bv[j] * control[i][j][k];
                }
            }
        }
        return result;
    }
    
    private static double[] bernstein(double t) {
        double s = 1 - t;
        // The cubic Bernstein weights; at t = 0.5 they are 1/8, 3/8, 3/8 and 1/8, and for any t
        // they sum to 1.
        return new double[] { s * s * s, 3 * t * s * s, 3 * t * t * s, t * t * t };
    }
    
    private static double[] bernsteinDerivative(double t) {
        double s = 1 - t;
        // The derivatives of the weights with respect to t. At t = 0 they are -3, 3, 0 and 0, so
        // the tangent there is 3 times the difference between the first two control points.
        return new double[] { -3 * s * s, 3 * s * s - 6 * t * s, 6 * t * s - 3 * t * t, 3 * t * t };
    }
    
    private static double[] cross(double[] a, double[] b) {
        return new double[] { a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0] };
    }
    
    /**
     * The Euclidean length; this class uses it only to detect a vanishing normal.
     */
    private static double length(double[] a) {
        return Math.sqrt(a[0] * a[0] + a[1] * a[1] + a[2] * a[2]);
    }
}
