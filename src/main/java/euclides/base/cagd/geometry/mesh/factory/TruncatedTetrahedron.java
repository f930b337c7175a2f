/*
 * Holds a truncated tetrahedron as two static tables: twelve vertices, all on the unit sphere
 * since 0.904534² + 2·0.301511² ≈ 1, and eight faces, four triangles and four hexagons, listed as
 * indices into the vertex table.
 */
package euclides.base.cagd.geometry.mesh.factory;

/**
 * Each vertex index occurs in exactly one triangle and two hexagons; vertex 0, for example, lies
 * in triangle {0, 1, 2} and in the last two hexagons.
 */
public class TruncatedTetrahedron {
	// vertex coordinates
	public static final double[][] vs = {
		{  0.904534,  0.301511,  0.301511 },
		{  0.301511,  0.904534,  0.301511 },
		{  0.301511,  0.301511,  0.904534 },
		{  0.904534, -0.301511, -0.301511 },

		{  0.301511, -0.301511, -0.904534 },
		{  0.301511, -0.904534, -0.301511 },
		{ -0.301511,  0.904534, -0.301511 },
		{ -0.301511,  0.301511, -0.904534 },

		{ -0.904534,  0.301511, -0.301511 },
		{ -0.301511, -0.301511,  0.904534 },

		{ -0.301511, -0.904534,  0.301511 },
		{ -0.904534, -0.301511,  0.301511 },

	};

	// faces as lists of indices into vs
	public static final int[][] fs = {
		{ 0, 1, 2 },
		{ 9, 11, 10 },
		{ 6, 7, 8 },
		{ 3, 5, 4 },

		{ 4, 5, 10, 11, 8, 7 },
		{ 1, 6, 8, 11, 9, 2 },
		{ 0, 2, 9, 10, 5, 3 },
		{ 0, 3, 4, 7, 6, 1 },
	};
}
