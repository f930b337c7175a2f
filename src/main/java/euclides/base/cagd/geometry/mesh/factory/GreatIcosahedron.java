/*
 * Stores twelve vertices in vs and twenty triangles in fs, with each entry a row index into vs.
 */
package euclides.base.cagd.geometry.mesh.factory;

public class GreatIcosahedron {

	/**
	 * These are the same twelve points as GreatDodecahedron.vs in another order, so one class's
	 * face indices do not fit the other's vertices; for example, (0, 0.850651, -0.525731) is index
	 * 7 here and index 0 there.
	 */
	public static final double[][] vs = {
			{0.525731, 0.000000, 0.850651},
	        {-0.525731, 0.000000, 0.850651},
	        {0.000000, -0.850651, 0.525731},
	        {0.000000, 0.850651, 0.525731},
	        {-0.850651, -0.525731, 0.000000},
	        {-0.850651, 0.525731, 0.000000},
	        {0.525731, 0.000000, -0.850651},
	        {0.000000, 0.850651, -0.525731},
	        {0.850651, 0.525731, 0.000000},
	        {0.850651, -0.525731, 0.000000},
	        {-0.525731, 0.000000, -0.850651},
	        {0.000000, -0.850651, -0.525731}
	};
	public static final int[][] fs = {	 
			{1, 9, 7},
	        {0, 6, 5},
	        {1, 8, 10},
	        {0, 7, 4},
	        {2, 8, 5},
	        {3, 9, 10},
	        {5, 8, 11},
	        {3, 6, 4},
	        {4, 6, 0},
	        {1, 11, 8},
	        {3, 4, 9},
	        {5, 11, 0},
	        {10, 9, 1},
	        {5, 6, 2},
	        {7, 9, 4},
	        {10, 8, 2},
	        {2, 6, 3},
	        {0, 11, 7},
	        {3, 10, 2},
	        {7, 11, 1}
		};
}
