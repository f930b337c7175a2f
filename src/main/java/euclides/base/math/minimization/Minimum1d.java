package euclides.base.math.minimization;

import euclides.base.Check;

/**
 * Find minimum of function: I = R
 */
public abstract class Minimum1d extends Minimum<Double> {

	/**
	 * Distance of two real values
	 */
	@Override
	protected double distance(Double x0, Double x1) {
		// Both points must already be set, because goOn() calls this after the first step.
		return Math.abs(Check.nonNull(x0) - Check.nonNull(x1));
	}

}
