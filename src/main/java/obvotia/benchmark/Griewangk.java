/*
 * Defines an n-dimensional benchmark on [-600, 600]^n that adds a scaled sum of squares to one
 * minus a product of cosines.
 */
package obvotia.benchmark;

import euclides.base.Check;
import euclides.base.math.linalg.DenseVector;
import euclides.base.math.linalg.Matrix;
import euclides.base.math.linalg.Vector;

/**
 * Griewangk's test function.
 */
public class Griewangk extends Benchmark{
 
    /** 
     * Creates an instance of this benchmark function.
     *  
     * @param dim Space dimension of the test function. 
     */
    public Griewangk(int dim) {
        super(dim, fixedLimit(dim, -600.0), fixedLimit(dim, 600.0));  
    }
                       
    @Override
    public Vector getOptimum() { 
        return new DenseVector(getDimension());
    }

    @Override
    public double evalF(Vector argument) {
        Check.intValue(Check.nonNull(argument).getDimension(), getDimension());
        
        double sum = 0.0;
        double prod = 1.0;
        for (int i=0; i<getDimension(); i++){
            sum += argument.get(i)*argument.get(i);
            // Divides by sqrt(i+1), so the first coordinate uses sqrt(1) = 1; the index offset
            // also keeps the divisor away from zero.
            prod *= Math.cos(argument.get(i)/Math.sqrt(1.0+i));
        }
        
        // At the origin the sum is 0 and every cosine is 1, so the value is 0/4000 - 1 + 1 = 0.
        return eval(argument, sum/4000.0 - prod + 1.0);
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
