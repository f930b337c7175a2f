package obvotia.benchmark;

import euclides.base.Check;
import euclides.base.math.linalg.DenseVector;
import euclides.base.math.linalg.Vector;
import euclides.base.math.optimization.MultivariateFunction;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Base class for all benchmark cases.
 */
public abstract class Benchmark implements MultivariateFunction {
    
    private final int dimension;
    private final double[] domainLowerBounds;
    private final double[] domainUpperBounds;
    /**
     * Holds one entry per eval call: the argument followed by its result. Entries are only ever
     * added.
     */
    private final ArrayList<DenseVector> evaluations = new ArrayList<DenseVector>();

    /**
     * The bounds are copied, so later changes to the caller's arrays do not reach this instance.
     * Equal lower and upper bounds are accepted.
     */
    protected Benchmark(int dim, double[] lowerBounds, double[] upperBounds){
        dimension = Check.intRange(dim, 1, Integer.MAX_VALUE);
        domainLowerBounds = new double[dimension];
        domainUpperBounds = new double[dimension];  
        Check.intValue(dimension, Check.nonNull(lowerBounds).length);
        Check.intValue(dimension, Check.nonNull(upperBounds).length);      
        for (int i=0; i<dimension; i++){
            domainLowerBounds[i]=lowerBounds[i];
            domainUpperBounds[i]=upperBounds[i];
            Check.booleanValue(lowerBounds[i]<=upperBounds[i], 
                    "domain boundary undefined: "+lowerBounds[i]+" <= x <= "+upperBounds[i]);
        } 
    }
    
    /**
     * Returns an array with the same limit in each of the dimension entries. A negative dimension
     * makes Java throw NegativeArraySizeException.
     */
    protected static double[] fixedLimit(int dimension, double limit){
        double[] result = new double[dimension];
        for (int i=0; i<dimension; i++) result[i] = limit;
        return result;
    }
    
    /**
     * This method stores the parameters and value of the argument for
     * later visualization.
     * 
     * @param argument The parameter vector.
     * @param result Function result to remember.
     * @return The result itself.
     */
    protected double eval(Vector argument, double result){
        // Example: argument (1, 2) with result 5 is stored as (1, 2, 5).
        DenseVector xf = new DenseVector(argument.getDimension()+1);
        xf.setSubVector(0, argument);
        xf.set(argument.getDimension(), result);
        evaluations.add(xf);
        return result;
    }
    
    /**
     * Returns the dimension of the search space.
     * 
     * @return The search space dimension.
     */
    @Override
    public int getDimension() {
        return dimension;
    }

    /**
     * Returns the lower bound for the n-th dimension of the search space.
     * 
     * @param n The dimension.
     * @return The lower bound.
     */
    @Override
    public double getDomainLowerBound(int n) {
        // n must lie in [0, dimension), otherwise the array access throws.
        return domainLowerBounds[n];
    }
    
    /**
     * Returns the upper bound for the n-th dimension of the search space.
     * 
     * @param n The dimension.
     * @return The upper bound.
     */
    @Override
    public double getDomainUpperBound(int n) {
        return domainUpperBounds[n];
    }
    
    public abstract Vector getOptimum();   
    
    /**
     * Returns the name of this benchmark case.
     * 
     * @return The class name.
     */
    public String getName(){
        return getClass().getSimpleName();
    }
    
    /**
     * Writes all stored evaluations to a file, one evaluation per line with
     * the values separated by colons.
     * 
     * @param filename The file name of the CSV file to store.
     * @throws IOException In case of problems creating the file.
     */
    public void exportEvaluationsCSV(String filename) throws IOException{
        // The file is overwritten. The stored entry (1, 2, 5) becomes the line "1.0:2.0:5.0"
        // followed by a newline.
        Writer output = null;
        boolean error = false;
        try {
            output = new BufferedWriter(new FileWriter(new File(filename)));
            for (DenseVector v: evaluations){
                String line = "";
                for (int i=0; i<v.getDimension(); i++){
                    line += v.get(i)+( (i+1==v.getDimension())?"\n":":" ); 
                }
                output.write(line);
            } 
        } catch (IOException e){
            error = true;
        }
        // Closing is attempted even after a write failure, so the file handle is released. Either
        // failure is reported afterwards as a new IOException.
        try {
            if (output != null) output.close();
        } catch (Exception e) {
            error = true;
        }
        if (error){
            throw new IOException();
        }
    }
            
}
