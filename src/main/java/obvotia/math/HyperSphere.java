/*
 * Computes the volume and surface of a sphere of given dimension and radius by recursion that
 * lowers the dimension by two until it reaches the cases for dimensions 0, 1 or 2.
 */
package obvotia.math;

import euclides.base.Check;

public final class HyperSphere
{
    private HyperSphere(){}
    
    /**
     * Get the volume of a hyper sphere following the relation:<p>
     * V(N,r) = \frac{2 \pi}{N} r^2 V(N-2,r)
     */
    public static double volume(int dimension, double radius){
        Check.intRange(dimension, 0, Integer.MAX_VALUE);
        Check.doubleRange(radius, 0, Double.MAX_VALUE);
        
        if(dimension == 0) return 1;
        if(dimension == 1) return 2*radius;
        if(dimension == 2) return Math.PI * radius*radius;
        
        // For dimension 3: (2π/3)·r²·2r = 4πr³/3.
        double factor = 2*Math.PI/dimension;
        return volume(dimension - 2, radius) * radius*radius * factor;        
    }
    
    /**
     * Surface of a hyper sphere
     */
    public static double surface(int dimension, double radius){
        Check.intRange(dimension, 0, Integer.MAX_VALUE);
        Check.doubleRange(radius, 0, Double.MAX_VALUE);
        
        if(dimension == 0) return 0;
        if(dimension == 1) return 2;
        if(dimension == 2) return 2*Math.PI * radius;
        
        // For dimension 3: 2π·r²·2 = 4πr²; the dimension-1 case is 2 whatever the radius.
        double factor = 2*Math.PI/(dimension-2.0);
        return surface(dimension - 2, radius) * radius*radius * factor;        
    }
}
