/*
 * Evaluates the two-dimensional Goldstein–Price test function on the square from -2 to 2 in each
 * coordinate, whose minimum value 3 lies at (0, -1). Only the function value is computed. The
 * gradient and Hessian methods throw, so only callers that need no derivatives can use this
 * benchmark.
 */
package obvotia.benchmark;

import euclides.base.Check;
import euclides.base.math.linalg.Float2;
import euclides.base.math.linalg.Matrix;
import euclides.base.math.linalg.Vector;

/**
 * Goldstein and Price's function.
 */
public class GoldsteinPrice extends Benchmark{
 
    /** 
     * Creates an instance of this benchmark function.
     */
    public GoldsteinPrice() {
        super(2, fixedLimit(2, -2.0), fixedLimit(2, 2.0));  
    }
                       
    @Override
    public Vector getOptimum() { 
        // At (0, -1) the value is 1*30*... = 3.
        return new Float2(0.0, -1.0);
    }

    @Override
    public double evalF(Vector argument) {
        // Arguments of any dimension other than 2 are rejected before a coordinate is read.
        Check.intValue(Check.nonNull(argument).getDimension(), getDimension());
        
        double x1 = argument.get(0);
        double x2 = argument.get(1);
        // At (0, -1), x1 + x2 + 1 = 0, so a = 1. There 2*x1 - 3*x2 = 3 and the bracket is 18 - 48
        // + 27 = -3, so b = 30 + 9 * (-3) = 3 and the product is 3.
        double a = 1 + Math.pow(x1+x2+1, 2)*(19 - 14*x1 + 3*x1*x1 - 14*x2 + 6*x1*x2 + 3*x2*x2);
        double b = 30 + Math.pow(2*x1-3*x2, 2)*(18 - 32*x1 + 12*x1*x1 + 48*x2 - 36*x1*x2 + 27*x2*x2);
        return eval(argument, a*b);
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
