/*
 * Defines an n-dimensional benchmark on the box [-32, 32]^n whose value combines an exponential of
 * the root-mean-square coordinate with an exponential of the mean cosine. evalF checks the
 * argument length, builds both sums in one pass, and hands the value to the inherited eval so each
 * call is recorded for later export.
 */
package obvotia.benchmark;

import euclides.base.Check;
import euclides.base.math.linalg.DenseVector;
import euclides.base.math.linalg.Matrix;
import euclides.base.math.linalg.Vector;

/**
 * Ackley's path function.
 * It is challenging for optimization methods since it has numerous local
 * optima.
 */
public class AckleyPath extends Benchmark{
 
    private static final double amplitude = 20.0;
    private static final double decay = 0.2;
    private static final double twoPi = 2.0*Math.PI;
    
    /** 
     * Creates an instance of this benchmark function.
     *  
     * @param dim Space dimension of the test function. 
     */
    public AckleyPath(int dim) {
        super(dim, fixedLimit(dim, -32.0), fixedLimit(dim, 32.0));  
    }
                       
    @Override
    public Vector getOptimum() { 
        return new DenseVector(getDimension());
    }

    @Override
    public double evalF(Vector argument) {
        Check.intValue(Check.nonNull(argument).getDimension(), getDimension());
        
        double sum_xi2 = 0.0;
        double sum_cos_xi = 0.0;                   
        for (int i=0; i<getDimension(); i++){
            sum_xi2 += argument.get(i)*argument.get(i);
            sum_cos_xi += Math.cos(twoPi*argument.get(i));
        }
        
        // With n coordinates the value is -20*exp(-0.2*sqrt(sum x_i^2 / n)) - exp(sum
        // cos(2*pi*x_i) / n) + 20 + e. At the origin the first sum is 0 and the cosine sum is n,
        // giving -20 - e + 20 + e = 0.
        return eval(argument, -amplitude*Math.exp(-decay*Math.sqrt(sum_xi2/getDimension()))
                - Math.exp(sum_cos_xi/getDimension()) + amplitude + Math.E);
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
