package obvotia.benchmark;

import euclides.base.Check;
import euclides.base.math.linalg.DenseVector;
import euclides.base.math.linalg.Matrix;
import euclides.base.math.linalg.Vector;

/**
 * De Jong's function.
 * It is of no real challenge in terms of finding its minimum.
 */
public class DeJong extends Benchmark{
 
    /** 
     * Creates an instance of this benchmark function.
     *  
     * @param dim Space dimension of the test function. 
     */
    public DeJong(int dim) {
        // Every coordinate is limited to [-5.12, 5.12].
        super(dim, fixedLimit(dim, -5.12), fixedLimit(dim, 5.12));  
    }
                       
    @Override
    public Vector getOptimum() { 
        return new DenseVector(getDimension());
    }

    @Override
    public double evalF(Vector argument) {
        Check.intValue(Check.nonNull(argument).getDimension(), getDimension());
        
        double sum_xi2 = 0.0;               
        for (int i=0; i<getDimension(); i++){
            sum_xi2 += argument.get(i)*argument.get(i);
        }
        
        // Sum of squared coordinates: (1, 2) gives 5. The sum is never negative, so the value 0 at
        // the origin is the global minimum.
        return eval(argument, sum_xi2);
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
