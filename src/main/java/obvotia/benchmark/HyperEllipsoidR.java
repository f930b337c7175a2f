/*
 * Defines an n-dimensional benchmark on [-65.536, 65.536]^n that sums the squares of all prefix
 * sums of the argument, so each coordinate affects every later term.
 */
package obvotia.benchmark;

import euclides.base.Check;
import euclides.base.math.linalg.DenseVector;
import euclides.base.math.linalg.Matrix;
import euclides.base.math.linalg.Vector;

/**
 * The rotated hyper-ellipsoid function.
 */
public class HyperEllipsoidR extends Benchmark{
 
    /** 
     * Creates an instance of this benchmark function.
     *  
     * @param dim Space dimension of the test function. 
     */
    public HyperEllipsoidR(int dim) {
        super(dim, fixedLimit(dim, -65.536), fixedLimit(dim, 65.536));  
    }
                       
    @Override
    public Vector getOptimum() { 
        // The origin makes every prefix sum 0 and so the value 0.
        return new DenseVector(getDimension());
    }

    @Override
    public double evalF(Vector argument) {
        Check.intValue(Check.nonNull(argument).getDimension(), getDimension());
        
        double sum_sum = 0.0;             
        for (int i=0; i<getDimension(); i++){
            double sum = 0.0;
            // The prefix sum is rebuilt from index 0 for every i, costing about n^2/2 additions;
            // for x = (1, 2, 3) the prefixes 1, 3, 6 give 1 + 9 + 36 = 46.
            for (int j=0; j<=i; j++) sum += argument.get(j);
            sum_sum += sum*sum;
        }
        
        return eval(argument, sum_sum);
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
