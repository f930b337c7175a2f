package euclides.base.math.minimization.algorithms;

import euclides.base.Check;
import euclides.base.Logger;
import euclides.base.Logging;
import euclides.base.math.FloatingPoint;
import euclides.base.math.linalg.DenseVector;
import euclides.base.math.linalg.Vector;
import euclides.base.math.minimization.FunctionNd;
import euclides.base.math.minimization.MinimumNd;
import euclides.base.math.random.MersenneTwister;
import euclides.base.math.statistics.Statistics;
import euclides.base.parallel.Parallel;
import euclides.base.parallel.Processor;
import euclides.base.util.ObjectCloner;

import java.io.IOException;

/**
 * Differential evolution (DE)
 */
public class DifferentialEvolution extends MinimumNd {

	/**
	 * Internal variables for DE
	 */
	final FunctionNd function;
	final int dimension;
	/**
	 * The size is fixed from the array length given to the constructor.
	 */
	final int populationSize;
	Vector[] populationMembers;
	double[] populationCosts;
	/**
	 * When true, each evaluation runs on a deep copy of the function, so parallel workers do not
	 * share its state. If copying fails with an IOException, the shared instance is used.
	 */
	boolean cloneBeforeEvaluation = true;

	/**
	 * Final variables for DE
	 */
	private static final double WEIGHT_FACTOR = 0.7;
	/**
	 * Each component takes part in crossover with probability 0.9. The 0.7 weights both difference
	 * vectors.
	 */
	private static final double CROSSOVER_FACTOR = 0.9;

	/**
	 * Create DE algorithm for function in Nd
	 * @param fct : function
	 */
	public DifferentialEvolution(FunctionNd fct) {
		// The default size is 50*dim*dim, clamped to [500, 500000]. For example dim=2 gives 500,
		// dim=5 gives 1250 and dim=200 gives 500000.
		this(fct, estimatePopulationSize(Check.nonNull(fct).getDimension()));
	}

	/**
	 * Create DE algorithm for function in Nd
	 * @param fct : function
	 * @param populationSize : size of population
	 */
	public DifferentialEvolution(FunctionNd fct, int populationSize) {
		// The start population is drawn uniformly within the function's bounds with a fixed seed,
		// so it is the same on every run.
		this(fct, estimatePopulation(Check.nonNull(fct), populationSize));
	}

	/**
	 * Create DE algorithm for function in Nd
	 * @param fct : function
	 * @param population : population members
	 */
	public DifferentialEvolution(FunctionNd fct, Vector[] population) {
		this.function = Check.nonNull(fct);

		// check function dimension
		this.dimension = this.function.getDimension();

		// check population
		this.populationSize = Check.nonNull(population).length;

		// init random
		this.random = new MersenneTwister(11011977L);

		// create population
		this.populationMembers = new Vector[populationSize];
		this.populationCosts = new double[populationSize];

		// add all specified population members
		for (int i = 0; i < populationSize; i++) {
			Vector v = Check.nonNull(population[i]);
			// Every member must have the function's dimension.
			Check.intValue(v.getDimension(), this.dimension);

			// set v_i
			this.populationMembers[i] = new DenseVector(v);
			// Costs stay infinite until initialize() evaluates each member.
			this.populationCosts[i] = Double.POSITIVE_INFINITY;
		}

		// logging
		LOG.info("differential evolution with dim=" + this.dimension + " and #pop="
				+ this.populationSize);
	}

	/**
	 * Get flag of object cloning (thread-safety)
	 * @return clone function before evaluation?
	 */
	public boolean isCloneBeforeEvaluation() {
		return this.cloneBeforeEvaluation;
	}

	/**
	 * Set flag of object cloning (thread-safety)
	 * @param clone : clone function before evaluation?
	 */
	public void setCloneBeforeEvaluation(boolean clone) {
		this.cloneBeforeEvaluation = clone;
	}

	/**
	 * Estimate population size
	 * @param dim
	 * @return size
	 */
	private static int estimatePopulationSize(int dim) {
		int upperLimit = 500000;
		int lowerLimit = 500;
		return Math.max(Math.min(dim * dim * 50, upperLimit), lowerLimit);
	}

	/**
	 * Create random initialization population
	 * @param fct : function
	 * @param size : number of population
	 * @return init
	 */
	public static Vector[] estimatePopulation(FunctionNd fct, int size) {
		DenseVector[] init = new DenseVector[size];
		int dim = Check.nonNull(fct).getDimension();
		Vector low = fct.getLowerBound();
		Vector up = fct.getUpperBound();
		Vector diff = up.subtract(low);
		MersenneTwister twist = new MersenneTwister(42L);

		// add random values
		for (int i = 0; i < size; i++) {
			init[i] = new DenseVector(dim);

			// add random point
			for (int j = 0; j < dim; j++) {
				// Each component is low + (up - low) * u, where u comes from the seeded generator.
				init[i].set(j, low.get(j) + diff.get(j) * twist.nextDouble());
			}
		}

		return init;
	}

	/**
	 * Initialize search
	 */
	@Override
	protected int initialize() {
		// function evaluation
		Parallel.forEach(0, this.populationSize, 1, new Processor<Integer>() {

			@Override
			public void processElement(Integer e) {
				// init objective function
				FunctionNd fct = function;

				// special case: clone
				if (cloneBeforeEvaluation) {
					try {
						fct = ObjectCloner.deepCopy(fct);
					} catch (IOException e1) {
						LOG.warn("unable to clone function; continue without thread-safe evaluation");
					}
				}

				// index
				int i = e;

				// test vector
				Vector testX = populationMembers[i];
				// Each task writes only its own index, so the shared cost array needs no lock.
				double testFX = fct.evalF(testX);

				// copy values
				populationCosts[i] = testFX;
			}
		});

		// init best cand
		double bestFX = Double.POSITIVE_INFINITY;
		// The comparison is strict, so the first minimum wins ties. If every cost is NaN or
		// infinite, bestX stays null.
		Vector bestX = null;

		// evaluate test individuals
		for (int i = 0; i < this.populationSize; i++) {
			Vector testX = this.populationMembers[i];
			double testFX = this.populationCosts[i];

			if (testFX < bestFX) {
				bestFX = testFX;
				bestX = testX;
			}
		}

		// init search
		x0 = bestX;
		fx0 = bestFX;
		x1 = bestX;
		fx1 = bestFX;

		// return number of function evaluation
		return populationSize;
	}

	/**
	 * Iterative search
	 */
	@Override
	protected int iterationStep() {
		// next population
		final int nextPopulationSize = populationSize;
		// New arrays are used so that every trial in a generation reads the unchanged previous
		// population.
		final Vector[] nextPopulationMembers = new Vector[nextPopulationSize];
		final double[] nextPopulationCosts = new double[nextPopulationSize];

		// bounds
		final Vector low = function.getLowerBound();
		final Vector high = function.getUpperBound();
		final int dim = function.getDimension();

		// best cand
		final Vector X0 = x0;

		// evaluation
		LOG.info("evaluate function with " + Parallel.getCoreCount() + " cpu(s)");

		// parallel
		Parallel.forEach(0, this.populationSize, 1, new Processor<Integer>() {

			@Override
			public void processElement(Integer e) {
				// init objective function
				int r0 = e;
				// r1 is drawn from [0, n-2] and r2 from [0, n-3]. The shifts below make sure r1 is
				// never r0 and r2 is neither; r2 is shifted past the smaller of r0 and r1 first.
				int r1 = nextInt(nextPopulationSize - 1);
				int r2 = nextInt(nextPopulationSize - 2);

				// modification to prevent commensurable assignment of index
				if (r1 >= r0) {
					r1++;
				}
				if (r2 >= Math.min(r0, r1)) {
					r2++;
				}
				if (r2 >= Math.max(r0, r1)) {
					r2++;
				}

				// select population i=r0
				final Vector trial = new DenseVector(populationMembers[r0]);

				// differential i.e. x0 - xi and xr1 - xr2
				final Vector diffX0 = X0.subtract(trial);
				// X0 is the best member of the previous generation, because start() shifts x1 into
				// x0 before each step.
				final Vector diffR = populationMembers[r1].subtract(populationMembers[r2]);

				// random start component
				int n = nextInt(dim);

				// add component weight(x0 - xi) + weight(xr1 - xr2) with crossover probability
				for (int i = 0; i < dim; i++) {
					// Components are visited cyclically from a random start n. The i == dim-1 term
					// makes sure at least one component always changes.
					if (nextDouble() < CROSSOVER_FACTOR || i == dim - 1) {
						// For example, with x=1, best=3 and xr1-xr2=0.5, the new value is 1 +
						// 0.7*2 + 0.7*0.5 = 2.75.
						double val = trial.get(n) + WEIGHT_FACTOR * diffX0.get(n) + WEIGHT_FACTOR
								* diffR.get(n);
						trial.set(n, val);
					}
					n = (n + 1) % dim;
				}

				// check bounds
				checkBounds(trial, low, high);

				// init objective function
				FunctionNd fct = function;

				// special case: clone
				if (cloneBeforeEvaluation) {
					try {
						fct = ObjectCloner.deepCopy(fct);
					} catch (IOException e1) {
						LOG.warn("unable to clone function; continue without thread-safe evaluation");
					}
				}

				// evaluate trial vector
				final double trialCosts = fct.evalF(trial);

				// compare costs
				if (trialCosts < populationCosts[r0]) {
					// better solution
					nextPopulationMembers[r0] = trial;
					// The comparison is strict, so on equal cost the old member is kept.
					nextPopulationCosts[r0] = trialCosts;
				} else {
					// worse solution
					nextPopulationMembers[r0] = populationMembers[r0];
					nextPopulationCosts[r0] = populationCosts[r0];
				}
			}
		});

		// set population to current
		populationMembers = nextPopulationMembers;
		populationCosts = nextPopulationCosts;

		// init best value
		double bestFX = Double.POSITIVE_INFINITY;
		Vector bestX = null;

		// find best candidate
		for (int i = 0; i < populationSize; i++) {
			// check best
			if (populationCosts[i] < bestFX) {
				// update best candidate
				bestFX = populationCosts[i];
				bestX = populationMembers[i];
			}
		}

		// statistics
		LOG.info("fct generation stats: @", Statistics.analyzeData(populationCosts));

		// set search
		x1 = new DenseVector(bestX);
		// Copying bestX means later changes to population members do not alter the returned point.
		fx1 = bestFX;

		// one full population of fct evaluations
		return populationSize;
	}

	/**
	 * Conclude search
	 */
	@Override
	protected void conclude() {
		// nothing
	}

	/****************************************** UTILITY METHODS ******************************************/

	/**
	 * random generator, accessed synchronized
	 */
	MersenneTwister random = null;

	/**
	 * Next integer
	 * @param range
	 * @return n
	 */
	synchronized int nextInt(int range) {
		// This is synchronized because worker threads share one generator. The order of draws
		// depends on thread scheduling, so parallel runs are not reproducible.
		return this.random.nextInt(range);
	}

	/**
	 * Next double
	 * @return f
	 */
	synchronized double nextDouble() {
		return this.random.nextDouble();
	}

	/**
	 * Check bounds of vector
	 * @param v : vector
	 * @param low : lower bound
	 * @param high : upper bound
	 */
	static void checkBounds(Vector v, Vector low, Vector high) {
		// The full range width is the step used to wrap values back inside the bounds.
		Vector range = high.subtract(low);

		// check n-th component
		for (int i = 0; i < v.getDimension(); i++) {

			// check this
			double boundedParam = v.get(i);
			double upperLimit = high.get(i);
			double lowerLimit = low.get(i);
			// A zero-width range still gets a positive step.
			double diff = Math.max(range.get(i), FloatingPoint.getMachinePrecisionFloat());
			int errorLimit = 0;

			// error repair
			while (boundedParam < lowerLimit && errorLimit < 100) {
				// The value is shifted by the range width at most 100 times and then clamped. For
				// example, with bounds [0,10], -3 becomes 7, and -1500 ends at -500 and is clamped
				// to 0.
				boundedParam += diff;
				errorLimit++;
			}
			errorLimit = 0;
			while (boundedParam > upperLimit && errorLimit < 100) {
				boundedParam -= diff;
				errorLimit++;
			}

			// re-set parameter within bounds
			if (boundedParam > upperLimit) {
				v.set(i, upperLimit);
			} else if (boundedParam < lowerLimit) {
				v.set(i, lowerLimit);
			} else {
				v.set(i, boundedParam);
			}
		}
	}

	/****************************************** LOGGING ******************************************/

	/**
	 * LOGGING
	 */
	static Logger LOG = Logging.createLog();

}
