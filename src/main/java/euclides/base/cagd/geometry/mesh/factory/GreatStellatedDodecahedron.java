/*
 * Holds a polyhedron as two public constant tables: twenty points on the unit sphere, and twelve
 * five-entry faces whose entries are row numbers into vs. A face is resolved by looking up each of
 * its indices in vs.
 */
package euclides.base.cagd.geometry.mesh.factory;

public class GreatStellatedDodecahedron {
		
	/**
	 * Each row has three coordinates. Both the ±0.57735 rows and the 0.934172/0.356822 rows have
	 * length about 1, for example 0.934172² + 0.356822² ≈ 0.8727 + 0.1273 = 1.
	 */
	public static final double [][] vs = {
	  {  0.57735  ,  0.57735  , -0.57735  , }  ,
	  {  0.934172  , 0         ,  0.356822  }  ,
	  {  0         , -0.356822  ,  0.934172  }  ,
	  { -0.934172  , 0         ,  0.356822  }  ,
	  { -0.57735  ,  0.57735  , -0.57735  , }  ,
	  { -0.934172  , 0         , -0.356822  }  ,
	  { -0.57735  ,  0.57735  ,  0.57735  , }  ,
	  {  0.57735  ,  0.57735  ,  0.57735  , }  ,
	  {  0.934172  , 0         , -0.356822  }  ,
	  {  0         , -0.356822  , -0.934172 , }  ,
	  { -0.57735  , -0.57735  , -0.57735  , }  ,
	  {  0         ,  0.356822  ,  0.934172, }  ,
	  {  0.57735  , -0.57735  , -0.57735  , }  ,
	  { -0.57735  , -0.57735  ,  0.57735  , }  ,
	  {  0         ,  0.356822  , -0.934172 , }  ,
	  {  0.57735  , -0.57735  ,  0.57735  , }  ,
	  {  0.356822  , -0.934172  ,  0         }  ,
	  {  0.356822  ,  0.934172  ,  0         }  ,
	  { -0.356822  ,  0.934172  ,  0         }  ,
	  { -0.356822  , -0.934172  ,  0         }  ,
	};
	
    /**
     * Every row holds five indices, each between 0 and 19, so every entry names an existing row of
     * vs.
     */
    public static final int [][] fs = {
	    {0,4,3,2,1, },
        {5,6,7,8,9,},
        {1,11,3,10,12,},
	    {14,8,15,13,5,},
	    {6,13,16,8,17,},
	    {1,16,10,4,17,},
	    {5,19,15,7,18,},
        {12, 19, 3, 18, 0,},
	    {11,15,12,14,18,},
	    { 0, 7, 2, 19, 9},
        {10,13,11,17,14},
        {6, 4, 9, 16, 2, },
    };
}
