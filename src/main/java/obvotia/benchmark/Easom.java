/*
 * Defines a two-dimensional benchmark on [-100, 100]^2 whose value is a negated product of cosines
 * damped by a Gaussian centred at (pi, pi).
 */
package obvotia.benchmark;

import euclides.base.Check;
import euclides.base.math.linalg.Float2;
import euclides.base.math.linalg.Matrix;
import euclides.base.math.linalg.Vector;

/**
 * Easom's function.
 */
public class Easom extends Benchmark{
 
    /** 
     * Creates an instance of this benchmark function.
     */
    public Easom() {
        super(2, fixedLimit(2, -100.0), fixedLimit(2, 100.0));  
    }
                       
    @Override
    public Vector getOptimum() { 
        return new Float2(Math.PI, Math.PI);
    }

    @Override
    public double evalF(Vector argument) {
        Check.intValue(Check.nonNull(argument).getDimension(), getDimension());
        
        double x1 = argument.get(0);
        double x2 = argument.get(1);
        // At (pi, pi) both cosines are -1 and the exponent is 0, so the value is -1; away from
        // that point the Gaussian factor pulls the value towards 0.
        return eval(argument, 
                -Math.cos(x1)*Math.cos(x2)*Math.exp(-Math.pow(x1-Math.PI,2)-Math.pow(x2-Math.PI,2)));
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
