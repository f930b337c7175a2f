/*
 * Defines an n-dimensional benchmark on [-512, 512]^n: a sum of squared, index-weighted offsets
 * from a point that moves further out with each coordinate.
 */
package obvotia.benchmark;

import euclides.base.Check;
import euclides.base.math.linalg.DenseVector;
import euclides.base.math.linalg.Matrix;
import euclides.base.math.linalg.Vector;

/**
 * A shifted hyper-ellipsoid function with its minimum at x_i = 5*(i+1).
 */
public class HyperEllipsoidM extends Benchmark{
 
    /** 
     * Creates an instance of this benchmark function.
     *  
     * @param dim Space dimension of the test function. 
     */
    public HyperEllipsoidM(int dim) {
        super(dim, fixedLimit(dim, -512.0), fixedLimit(dim, 512.0));  
    }
                       
    @Override
    public Vector getOptimum() { 
        DenseVector result = new DenseVector(getDimension());
        for (int i=0; i<result.getDimension(); i++){
            // Coordinate i sits at 5*(i+1), the root of the matching term in evalF; in two
            // dimensions this is (5, 10).
            result.set(i, 5*(i+1));
        }
        return result;
    }

    @Override
    public double evalF(Vector argument) {
        Check.intValue(Check.nonNull(argument).getDimension(), getDimension());
        
        double sum = 0.0;               
        for (int i=0; i<getDimension(); i++){
            // Term i is ((i+1)*(x_i - 5*(i+1)))^2; in two dimensions the origin gives (1*-5)^2 +
            // (2*-10)^2 = 25 + 400 = 425.
            sum += Math.pow((1.0+i)*(argument.get(i)-5.0*(1.0+i)), 2.0); 
        }
        
        return eval(argument, sum);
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
