package euclides.base.math.minimization;

import java.io.Serializable;

/**
 * Function 1d: I
 */
public interface Function1d extends Serializable {

	/**
	 * Lower bound for recommended domain
	 * @return lower bound
	 */
	public abstract double getLowerBound();

	/**
	 * Upper bound for recommended domain
	 * @return upper bound
	 */
	public abstract double getUpperBound();

	/**
	 * Evaluate I
	 * @param x : double value
	 * @return f(x)
	 */
	public abstract double evalF(double x);

	/**
	 * Evaluate dI
	 * @param x : double value
	 * @return f'(x)
	 */
	public abstract double evalDF(double x);

	/**
	 * Evaluate ddI
	 * @param x : double value
	 * @return f''(x)
	 */
	public abstract double evalDDF(double x);

}
