/*
 * Defines an octahedron with six unit points on the axes and eight triangles, each starting at the
 * +z point 4 or the −z point 5. Face {4,0,2} winds with normal (1,1,1), outward.
 */
package euclides.base.cagd.geometry.mesh.factory;

public class Octahedron {

    public static final double[][] vs = {
        {1, 0, 0,},
        {-1, 0, 0,},
        {0, 1, 0,},
        {0, -1, 0,},
        {0, 0, 1,},
        {0, 0, -1,},
    };

    public static final int[][] fs = {
        {4, 0, 2},
        {5, 2, 0},
        {4, 3, 0},
        {5, 0, 3},
        {4, 2, 1},
        {5, 1, 2},
        {4, 1, 3},
        {5, 3, 1},
    };
}
