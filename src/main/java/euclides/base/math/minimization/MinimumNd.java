package euclides.base.math.minimization;

import euclides.base.Check;
import euclides.base.math.linalg.Arithmetics;
import euclides.base.math.linalg.Vector;

/**
 * Find minimum of function: I = R^n
 */
public abstract class MinimumNd extends Minimum<Vector> {

	/**
	 * Distance of two real vectors
	 */
	@Override
	protected double distance(Vector x0, Vector x1) {
		// The distance is the 2-norm of the difference, for example (3,4) against (0,0) gives 5.
		return Arithmetics.subtract(Check.nonNull(x0), Check.nonNull(x1)).norm2();
	}

}
