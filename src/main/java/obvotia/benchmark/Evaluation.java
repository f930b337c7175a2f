/*
 * Runs a pure random-sampling experiment from the command line. Three integer arguments index the
 * tables below to pick an evaluation budget, a dimension and a benchmark class, which is then
 * built by reflection. Points are drawn uniformly inside the benchmark's box with a fixed seed.
 * Each evalF call is recorded by the benchmark itself, and the recorded points and values are
 * written to a colon-separated file named after the three settings.
 */
package obvotia.benchmark;

import euclides.base.math.linalg.DenseVector;
import euclides.base.math.random.MersenneTwister;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class Evaluation {
    
    /**
     * Budgets grow by a factor of about 10^(1/3) per step, three steps per factor of ten; index 3
     * selects 1000.
     */
    protected static final int[] MAXIMUM_EVALUATIONS = 
            {100,215,464,1000,2154,4641,10000,21544,46415,100000};
    
    protected static final int[] TEST_DIMENSIONS = {2,3,5,8,12,17,23};
    
    protected static final String[] TEST_FUNCTIONS = {
        "AckleyPath",
        "BraninsRcos",
        "DeJong",
        "Easom",
        "GoldsteinPrice",
        "Griewangk",
        "HyperEllipsoidAA",
        "HyperEllipsoidM",
        "HyperEllipsoidR",
        "Langermann",
        "Michalewicz",
        "Rastrigin",
        "Rosenbrock",
        "Schwefel",
        "SixHumpCamelBack",
        "SumOfDifferentPower",
        "Ullrich"
    };

    public static void main(String[] args) {
        
        System.out.println("");
        System.out.println("Probability of Globality -- Benchmark");
        System.out.println("");
                
        //READING CONFIGURATION
        int maximum = MAXIMUM_EVALUATIONS[Integer.parseInt(args[0])];
        // Each argument is an index, not a value: arguments 3 0 1 give 1000 evaluations, dimension
        // 2 and BraninsRcos. A missing or out-of-range index throws before anything is built.
        int dimension = TEST_DIMENSIONS[Integer.parseInt(args[1])];
        String name = TEST_FUNCTIONS[Integer.parseInt(args[2])];

        System.out.println("maximum evaluations="+maximum+
                "; test dimension="+dimension+
                "; test name="+name);

        //CREATING TEST FUNCTION INSTANCE
        Benchmark testFct = null;
        try{
            Class<?> testFctClass = Class.forName("obvotia.benchmark."+name);
            // The listed names are built with the no-argument constructor, so the requested
            // dimension is not passed to them, although it still appears in the output file name.
            if (name.equals("BraninsRcos") || name.equals("Easom") || 
                name.equals("GoldsteinPrice") || name.equals("Langermann")){
                Constructor<?> testFctConstructor = testFctClass.getConstructor();
                testFct = (Benchmark)testFctConstructor.newInstance();
            } else {
                Constructor<?> testFctConstructor = testFctClass.getConstructor(int.class);
                testFct = (Benchmark) testFctConstructor.newInstance(dimension);
            }
        } catch (ClassNotFoundException cnfe){
            System.out.println("ERROR: class '"+name+"' not found");
            // Every failure exits with status 0, so callers cannot tell an error from success by
            // the exit code.
            System.exit(0);
        } catch (NoSuchMethodException nsme){
            System.out.println("ERROR: class constructor '"+name+"' not found");
            System.exit(0);
        } catch (SecurityException se){
            System.out.println("ERROR: construction of '"+name+"' not allowed");
            System.exit(0);
        } catch (InstantiationException ie){
            System.out.println("ERROR: construction of '"+name+"' not possible");
            System.exit(0);
        } catch (IllegalAccessException iae){
            System.out.println("ERROR: construction of '"+name+"' forbidden");
            System.exit(0);
        } catch (InvocationTargetException ite){
            System.out.println("ERROR: unkown problem while construction");
            System.out.println("       "+ite.getCause());
            System.exit(0);
        }
        if (testFct==null){
            System.out.println("ERROR: unkown problem while construction");
            System.exit(0);
            return;
        } 
        System.out.println("constructed "+testFct.getName()+"("+testFct.getDimension()+")");
        
        //EVALUATING
        double bestSolution = Double.POSITIVE_INFINITY;
        // A fixed seed makes the sampled points, and so the exported file, the same for the same
        // arguments.
        MersenneTwister twist = new MersenneTwister(42L);
        for (int j=0; j<maximum; j++){
            DenseVector xvec = new DenseVector(testFct.getDimension());
            for (int i=0; i<xvec.getDimension(); i++){
                double min = testFct.getDomainLowerBound(i);
                double max = testFct.getDomainUpperBound(i);
                // Scales each draw into the coordinate's bounds; with AckleyPath's [-32, 32], a
                // draw of 0.25 gives -32 + 64*0.25 = -16.
                xvec.set(i, min+(max-min)*twist.nextDouble());
            }
            double test = testFct.evalF(xvec);
            if (test<bestSolution) bestSolution=test;
        }
        
        //SAVE EVALUATIONS
        try{
            testFct.exportEvaluationsCSV(name + "_" + dimension + "_" + maximum + "_eval.csv");
        } catch (IOException e){
            System.out.println("ERROR: evaluation file cannot be written");
        } 
        
    }
    
}
