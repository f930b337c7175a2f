/*
 * Defines an n-dimensional benchmark on [0, pi]^n that sums, per coordinate, sin(x_i) times a high
 * even power of sin(x_i^2*(i+1)/pi), then negates the sum.
 */
package obvotia.benchmark;

import euclides.base.Check;
import euclides.base.math.linalg.Matrix;
import euclides.base.math.linalg.Vector;

/**
 * The Michalewicz function.
 */
public class Michalewicz extends Benchmark {
    
    /** Steepness of the valleys. */
    private static final int steepness = 10;
    
    /** 
     * Creates an instance of this benchmark function.
     * 
     * @param dim Space dimension of the test function. 
     */
    public Michalewicz(int dim) {
        super(dim, fixedLimit(dim, 0.0), fixedLimit(dim, Math.PI));  
    }
                       
    @Override
    public Vector getOptimum() { 
        // No optimum point is supplied; callers receive null.
        return null;
    }

    @Override
    public double evalF(Vector argument) {
        Check.intValue(Check.nonNull(argument).getDimension(), getDimension());
        
        double sum = 0.0;
        for (int i=0; i<getDimension(); i++){
            double xi = argument.get(i);
            // The exponent 2*steepness is 20 here. On [0, pi], sin(x_i) is not negative and the
            // even power is not negative, so every term is at least 0 and the result is at most 0.
            sum += Math.sin(xi) * 
                   Math.pow(Math.sin(xi*xi*(1.0+i)/Math.PI), 2.0*steepness);            
        }
        
        return eval(argument, -sum);
    }

    @Override
    public Vector evalDF(Vector argument) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public Matrix evalDDF(Vector argument) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
