/*
 * Lets an implementer describe a box domain by a lower and an upper bound per variable, and
 * derives from them the bound vectors that FunctionNd asks for. Each default getter builds a new
 * DenseVector on every call, so a caller may change the returned vector without affecting the
 * function.
 */
package euclides.base.math.optimization;

import euclides.base.math.linalg.DenseVector;
import euclides.base.math.linalg.Vector;
import euclides.base.math.minimization.FunctionNd;

/**
 * A function of several variables on a box domain, given by the bounds of each variable.
 * The bound vectors of {@link FunctionNd} are built from these bounds.
 */
public interface MultivariateFunction extends FunctionNd {

	/**
	 * Lower bound of the domain in one variable
	 * @param n : index of the variable
	 * @return lower bound
	 */
	public abstract double getDomainLowerBound(int n);

	/**
	 * Upper bound of the domain in one variable
	 * @param n : index of the variable
	 * @return upper bound
	 */
	public abstract double getDomainUpperBound(int n);

	@Override
	public default Vector getLowerBound() {
		// For example, dimension 2 with lower bounds -1 and 0 gives the vector (-1, 0).
		final DenseVector bound = new DenseVector(getDimension());
		for (int i = 0; i < getDimension(); i++) {
			bound.set(i, getDomainLowerBound(i));
		}
		return bound;
	}

	@Override
	public default Vector getUpperBound() {
		// Built the same way as getLowerBound, from the upper bounds.
		final DenseVector bound = new DenseVector(getDimension());
		for (int i = 0; i < getDimension(); i++) {
			bound.set(i, getDomainUpperBound(i));
		}
		return bound;
	}
}
