/*
 * Defines a fixed two-dimensional benchmark over x1 in [-5, 10] and x2 in [0, 15], built from a
 * squared quadratic-in-x1 term plus a cosine term in x1. Unlike the n-dimensional benchmarks, it
 * takes no dimension argument.
 */
package obvotia.benchmark;

import euclides.base.Check;
import euclides.base.math.linalg.Matrix;
import euclides.base.math.linalg.Vector;

/**
 * Branin's RCOS function.
 */
public class BraninsRcos extends Benchmark{
 
    private static final double quadraticWeight = 1.0;
    private static final double quadraticCoefficient = 0.12918450914398066;
    private static final double linearCoefficient = 1.5915494309189535;
    private static final double offset = 6.0;
    private static final double constantTerm = 10.0;
    private static final double cosineFactor = 0.039788735772973836;
    
    /** 
     * Creates an instance of this benchmark function.
     */
    public BraninsRcos() {
        super(2, new double[]{-5,0}, new double[]{10,15});  
    }
                       
    @Override
    public Vector getOptimum() { 
        // No optimum point is supplied; callers receive null and must check for it.
        return null;
    }

    @Override
    public double evalF(Vector argument) {
        Check.intValue(Check.nonNull(argument).getDimension(), getDimension());
        
        double x1 = argument.get(0);
        double x2 = argument.get(1);

        // The squared term is never negative and the cosine term is at least
        // -constantTerm*(1-cosineFactor), so every result is at least constantTerm*cosineFactor.
        return eval(argument, 
                 quadraticWeight*Math.pow(x2-quadraticCoefficient*x1*x1+linearCoefficient*x1-offset, 2)
                + constantTerm*(1-cosineFactor)*Math.cos(x1) + constantTerm);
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
