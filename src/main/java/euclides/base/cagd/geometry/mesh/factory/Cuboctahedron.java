/*
 * Stores a fixed polyhedron as public arrays: twelve vertex positions in vs and fourteen faces in
 * fs, whose entries index rows of vs.
 */
package euclides.base.cagd.geometry.mesh.factory;

public class Cuboctahedron {
	
	/**
	 * Each row holds one zero and two coordinates of size 0.707107, which puts every vertex about
	 * 1.0 from the origin.
	 */
	public static final double[][] vs = {
		    { 0.707107, 0.707107,  0.0},
		    { 0.707107,       0.0,  0.707107},
		    { 0.707107, -0.707107,  0.0},
		    { 0.707107,       0.0, -0.707107},
		    {-0.707107, 0.707107,  0.0},
		    {-0.707107,       0.0,  0.707107},
		    {-0.707107, -0.707107,  0.0},
		    {-0.707107,       0.0, -0.707107},
		    {      0.0, 0.707107,  0.707107},
		    {      0.0, 0.707107, -0.707107},
		    {      0.0, -0.707107,  0.707107},
		    {      0.0, -0.707107, -0.707107}
		};
		
		/**
		 * The rows mix eight triangles and six quads, so use each row's own length; the trailing
		 * numbers count faces from 1.
		 */
		public static final int[][] fs = {
			   {0, 3, 9},      //1
			   {9, 7, 4},      //2
			   {8, 1, 0},      //3
			   {11, 3, 2},     //4
			   {5, 6, 10},     //5        
			   {10, 2, 1},     //6                         
			   {11, 6, 7},     //7          
			   {4, 5, 8},      //8
			   {1, 8, 5, 10},  //9
			   {7, 6, 5, 4},   //10      
			   {2, 10, 6, 11}, //11
			   {11, 7, 9, 3},  //12
			   {0, 1, 2, 3},   //13
			   {0, 9, 4, 8}    //14
			};
		    

}
