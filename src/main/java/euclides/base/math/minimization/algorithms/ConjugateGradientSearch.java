/*
 * Conjugate gradient search plugged into the Minimum template loop; its hooks report zero function
 * evaluations and leave the search state untouched.
 */
package euclides.base.math.minimization.algorithms;

import euclides.base.math.minimization.MinimumNd;

/**
 * Conjugate gradient search
 */
public class ConjugateGradientSearch extends MinimumNd {

	@Override
	protected int initialize() {
		return 0;
	}

	@Override
	protected int iterationStep() {
		return 0;
	}

	@Override
	protected void conclude() {
	}

}
