/*
 * Stores a cube as eight corner points and six four-index faces that refer to rows of vs.
 */
package euclides.base.cagd.geometry.mesh.factory;

public class Hexahedron {
		
	/**
	 * Each corner is ±0.57735 (about 1/√3) on all three axes, which puts it at distance 1 from the
	 * origin.
	 */
	public static final double [][] vs = {
	  {  0.57735  ,  0.57735  ,  0.57735  }  ,
	  {  0.57735  ,  0.57735  , -0.57735  }  ,
      {  0.57735  , -0.57735  ,  0.57735  }  ,
	  {  0.57735  , -0.57735  , -0.577350 }  ,
      { -0.577350 ,  0.57735  ,  0.577350 }  ,
	  { -0.577350 ,  0.57735  , -0.577350 }  ,
      { -0.577350 , -0.57735  ,  0.577350 }  ,
      { -0.577350 , -0.57735  , -0.577350 }
	};

    /**
     * Face {0,2,3,1} lies on x = +0.57735. The cross product of edges 0→2 and 2→3 gives (1,0,0),
     * which points outward.
     */
    public static final int[][] fs = {
        {0, 2, 3, 1, },
        {4, 5, 7, 6, },
        {0, 1, 5, 4, },
        {2, 6, 7, 3, },
        {0, 4, 6, 2, },
        {3, 7, 5, 1, },
    };

}
