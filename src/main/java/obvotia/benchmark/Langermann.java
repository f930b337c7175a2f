/*
 * Defines a fixed two-dimensional benchmark on [0, 10]^2 built from five weighted terms, each
 * centred at a point taken from the parallel centre and weight arrays. The negated sum is recorded
 * through the inherited eval.
 */
package obvotia.benchmark;

import euclides.base.Check;
import euclides.base.math.linalg.Float2;
import euclides.base.math.linalg.Matrix;
import euclides.base.math.linalg.Vector;

/**
 * The Langermann function.
 */
public class Langermann extends Benchmark {
    
    /** 
     * Centers of the five terms in x-direction.
     */
    private static final double[] centersX =
    {3.0, 5.0, 2.0, 1.0, 7.0};

    /** 
     * Centers of the five terms in y-direction.
     */
    private static final double[] centersY =
    {5.0, 2.0, 1.0, 4.0, 9.0};

    /** 
     * Weights of the five terms. 
     */
    private static final double[] weights =
    {1.0, 2.0, 5.0, 2.0, 3.0};

    /** Number of terms. */
    private static final int termCount = 5;
    
    /** 
     * Creates an instance of this benchmark function.
     */
    public Langermann() {
        super(2, fixedLimit(2, 0.0), fixedLimit(2, 10.0));  
    }
                       
    @Override
    public Vector getOptimum() { 
        // The returned point lies close to the centre (2, 1) of the term with weight 5, the
        // largest weight.
        return new Float2(2.002, 1.006);
    }

    @Override
    public double evalF(Vector argument) {
        Check.intValue(Check.nonNull(argument).getDimension(), getDimension());
        
        double x1 = argument.get(0);
        double x2 = argument.get(1);
        
        double sum = 0.0;
        for (int i=0; i<termCount; i++){
            double squaredDistance = (x1-centersX[i])*(x1-centersX[i]) + (x2-centersY[i])*(x2-centersY[i]);
            // Each term multiplies its weight by a decay exp(-d/pi) and an oscillation cos(pi*d)
            // of the squared distance d. At a centre d = 0, so that term adds its full weight, for
            // example 5 at (2, 1).
            sum += weights[i]*Math.exp(-squaredDistance/Math.PI)*Math.cos(squaredDistance*Math.PI);            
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
