package euclides.base.math.minimization;

import euclides.base.math.linalg.Matrix;
import euclides.base.math.linalg.Vector;

import java.io.Serializable;

/**
 * Function Nd: I
 */
public interface FunctionNd extends Serializable {

	/**
	 * Lower bound for recommended domain
	 * @return lower bound
	 */
	public abstract Vector getLowerBound();

	/**
	 * Upper bound for recommended domain
	 * @return upper bound
	 */
	public abstract Vector getUpperBound();

	/**
	 * Dimension of domain I^n
	 * @return dim
	 */
	public abstract int getDimension();

	/**
	 * Evaluate I
	 * @param x : vector X
	 * @return f(X)
	 */
	public abstract double evalF(Vector x);

	/**
	 * Evaluate dI
	 * @param x : vector X
	 * @return f'(X)
	 */
	public abstract Vector evalDF(Vector x);

	/**
	 * Evaluate ddI
	 * @param x : vector X
	 * @return f''(X)
	 */
	public abstract Matrix evalDDF(Vector x);

}
