package euclides.base.cagd.geometry.grapher;

import euclides.base.math.linalg.Float3;

/**
 * A function f(x), mapping a floating point number x to a vector.
 * 
 * @param <FloatX> the floating point type representing the "x" parameter.
 */
public interface Function<FloatX>
{
	/**
	 * Returns the lower limit value for x.
	 */
	public FloatX lowerLimit();
	
	/**
	 * Returns the upper limit value for x.
	 */
	public FloatX upperLimit();
	
	/**
	 * Evaluates the value f(x) at a given location x.
	 * @param x the x at which f should be evaluated
	 * @return the value of f(x)
	 */
	public Float3 evalF(FloatX x);
}
