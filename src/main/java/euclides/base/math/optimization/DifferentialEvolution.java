/*
 * Adapts a MultivariateFunction to the differential evolution search of the minimization package.
 * findMinimum builds a first population inside the function's box and puts the caller's start
 * point in slot 0. It then wraps the function so that evaluations are serialized, turns off the
 * convergence stops so that only the evaluation counter ends the search, and writes the best
 * vector back into the caller's array. setMaximumEvaluations takes effect only if called before
 * findMinimum, because the count is handed over when the search is set up.
 */
package euclides.base.math.optimization;

import euclides.base.Check;
import euclides.base.math.linalg.DenseVector;
import euclides.base.math.linalg.Matrix;
import euclides.base.math.linalg.Vector;
import euclides.base.math.minimization.FunctionNd;

/**
 * Differential evolution (DE) within the domain of a multivariate function, started from a given
 * point. The search itself is {@link euclides.base.math.minimization.algorithms.DifferentialEvolution}.
 */
public class DifferentialEvolution {

	/**
	 * Internal variables for DE
	 */
	final MultivariateFunction function;
	/**
	 * Equals function.getDimension(); the constructor rejects any other value.
	 */
	final int dimension;
	final int populationSize;
	/**
	 * Unless setMaximumEvaluations is called, this very large count is the only stop.
	 */
	int maximumEvaluations = Integer.MAX_VALUE;

	/**
	 * Create DE algorithm for a multivariate function
	 * @param fct : function
	 * @param dimension : dimension of the domain, equal to the function's
	 * @param populationSize : size of population
	 */
	public DifferentialEvolution(MultivariateFunction fct, int dimension, int populationSize) {
		this.function = Check.nonNull(fct);
		// Check.intValue compares the given dimension with the function's own and returns it.
		this.dimension = Check.intValue(dimension, fct.getDimension());
		// Not checked here; it is handed to estimatePopulation unchanged.
		this.populationSize = populationSize;
	}

	/**
	 * Stop criterium: fct counter. The search spends these evaluations in whole generations.
	 * @param numberOfEvaluations
	 */
	public void setMaximumEvaluations(int numberOfEvaluations) {
		this.maximumEvaluations = numberOfEvaluations;
	}

	/**
	 * Find minimum. The start point x is a member of the first population, the others are drawn
	 * uniformly within the domain (seed 42).
	 * @param x : start point on input, minimum on output
	 */
	public void findMinimum(double[] x) {
		Check.intValue(Check.nonNull(x).length, this.dimension);

		// first population: the minimizer's uniform one within the domain, the start point first
		Vector[] population = euclides.base.math.minimization.algorithms.DifferentialEvolution
				.estimatePopulation(this.function, this.populationSize);
		// Slot 0 is overwritten, so the start point is always part of the first generation.
		population[0] = new DenseVector(x);

		// The function is evaluated as it is, one evaluation at a time: copies per evaluation cost
		// time and memory, and a function may keep state (a benchmark records every evaluation).
		euclides.base.math.minimization.algorithms.DifferentialEvolution de =
				new euclides.base.math.minimization.algorithms.DifferentialEvolution(
						new SerialFunction(this.function), population);
		de.setCloneBeforeEvaluation(false);
		// A generation without a better member is no convergence, so only the counter ends the search.
		de.disableStopDeltaX();
		de.disableStopDeltaFX();
		de.enableStopCounter(this.maximumEvaluations);

		// search
		Vector minimum = de.start();
		// Exactly dimension components are copied back, which matches the length checked on entry.
		for (int i = 0; i < this.dimension; i++) {
			x[i] = minimum.get(i);
		}
	}

	/**
	 * Function whose evaluations are synchronized on the function it hands on to
	 */
	private static class SerialFunction implements FunctionNd {

		private static final long serialVersionUID = 1L;

		final MultivariateFunction function;

		SerialFunction(MultivariateFunction function) {
			this.function = function;
		}

		/**
		 * Bounds and dimension are handed on without taking the lock.
		 */
		@Override
		public Vector getLowerBound() {
			return this.function.getLowerBound();
		}

		@Override
		public Vector getUpperBound() {
			return this.function.getUpperBound();
		}

		@Override
		public int getDimension() {
			return this.function.getDimension();
		}

		@Override
		public double evalF(Vector x) {
			// Every call through this wrapper locks the wrapped function, so no two evaluations
			// through it overlap even when the minimizer calls from several threads; other code
			// that locks the same object waits as well.
			synchronized (this.function) {
				return this.function.evalF(x);
			}
		}

		@Override
		public Vector evalDF(Vector x) {
			synchronized (this.function) {
				return this.function.evalDF(x);
			}
		}

		@Override
		public Matrix evalDDF(Vector x) {
			synchronized (this.function) {
				return this.function.evalDDF(x);
			}
		}
	}
}
