package obvotia.benchmark;

import euclides.base.Check;
import euclides.base.math.linalg.DenseVector;
import euclides.base.math.linalg.Matrix;
import euclides.base.math.linalg.Vector;

/**
 * A hyper-ellipsoid function weighting each squared coordinate by its index.
 */
public class HyperEllipsoidAA extends Benchmark{
 
    /** 
     * Creates an instance of this benchmark function.
     *  
     * @param dim Space dimension of the test function. 
     */
    public HyperEllipsoidAA(int dim) {
        super(dim, fixedLimit(dim, -5.12), fixedLimit(dim, 5.12));  
    }
                       
    @Override
    public Vector getOptimum() { 
        return new DenseVector(getDimension());
    }

    @Override
    public double evalF(Vector argument) {
        Check.intValue(Check.nonNull(argument).getDimension(), getDimension());
        
        double sum_ixi2 = 0.0;               
        for (int i=0; i<getDimension(); i++){
            // Coordinate i is weighted by i+1, so the first coordinate has weight 1. For example,
            // (1, 1) gives 1 + 2 = 3.
            sum_ixi2 += (1.0+i)*argument.get(i)*argument.get(i);
        }
        
        // All terms are non-negative, so the origin, with value 0, is the global minimum.
        return eval(argument, sum_ixi2);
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
