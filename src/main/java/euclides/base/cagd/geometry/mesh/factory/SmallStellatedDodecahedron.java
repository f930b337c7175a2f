/*
 * Stores a polyhedron as twelve unit-length points and twelve five-index faces whose entries are
 * rows of vs, in the same table layout as the other shapes in this package.
 */
package euclides.base.cagd.geometry.mesh.factory;

public class SmallStellatedDodecahedron {
		
	/**
	 * Each row holds one zero plus ±0.525731 and ±0.850651, and 0.525731² + 0.850651² ≈ 0.2764 +
	 * 0.7236 = 1.
	 */
	public static final double [][] vs = {
	{   0,              0.850651,     -0.525731},
	{0.850651,          0.525731,      0},         
	{0.525731,              0,          0.850651},
	{-0.525731,             0,         0.850651},
	{-0.850651,         0.525731,       0},
	{-0.525731,             0,         -0.850651},
	{0,                 0.850651,       0.525731},
	{0.525731,              0,         -0.850651},
	{0,                -0.850651,      -0.525731},
	{-0.850651,        -0.525731,         0},
	{0.850651,         -0.525731,         0},
	{0,                -0.850651,       0.525731},
	};
	
    /**
     * Every row has five indices, all between 0 and 11, so each one resolves to a row of vs.
     */
    public static final int[][] fs = {
	{ 4, 3, 2, 1, 0},
	{ 5, 4, 6, 1, 7},
	{10, 2, 3, 9, 8},
	{11, 9, 5, 7, 10},
	{11, 10, 1, 6, 3},
	{0, 1, 10, 8, 5},
	{11, 2, 6, 4, 9},
	{7, 8, 9, 4, 0},
	{6, 2, 10, 7, 0},
	{8, 7, 1, 2, 11},
	{5, 9, 3, 6, 0},
	{11, 3, 4, 5, 8},
    };
}
