package euclides.base.math.linalg;

import euclides.base.Check;

import java.io.Serializable;

/**
 * Four-component vector stored as floats. Every double written through a constructor or setter is
 * narrowed to float.
 */
public class Float4 extends VectorImplementation<Float4> implements Serializable
{
	/**
	 * Serial version identifier for the class
	 */
	public static final long serialVersionUID = 20131031L;
	
	/**
	 * Associate size of each dimension of the class
	 */ 
	protected static final int SIZE = 4;
	
	/**
	 * @see VectorImplementation#create()
	 */
	protected Float4 create()
	{
		return new Float4();
	}
	
	/**
	 * First component of the Float4 vector
	 */
	protected float m0;
	
	/**
	 * Second component of the Float4 vector
	 */
	protected float m1;
	
	/**
	 * Third component of the Float4 vector
	 */
	protected float m2;
	
	/**
	 * Fourth component of the Float4 vector
	 */
	protected float m3;
	
	/**
	 * Creates a zero vector.
	 */
	public Float4()
	{
		this.m0 = 0f;
		this.m1 = 0f;
		this.m2 = 0f;
		this.m3 = 0f;
	}
	
	/**
	 * Creates a new vector based on an existing one (copy)
	 * @param vector Vector to be copied
	 */
	public Float4(Vector vector)
	{
		Check.nonNull(vector);
		// Unlike the Float3x3 constructors, the source dimension is checked against four before
		// any component is copied.
		Check.intValue(vector.getDimension(), SIZE);
		for (int i = 0; i < SIZE; i++)
		{
			this.set(i, vector.get(i));
		}
	}
	
	/**
	 * Creates a new vector based on four double values
	 * @param values Array of four double values
	 */
	public Float4(double[] values)
	{
		Check.nonNull(values);
		// The array length must be exactly four, and is checked before indexing.
		Check.intValue(values.length, SIZE);
		for (int i = 0; i < SIZE; i++)
		{
			this.set(i, values[i]);
		}
	}
	
	/**
	 * Creates a new vector based on four float values
	 * @param values Array of four float values
	 */
	public Float4(float[] values)
	{
		Check.nonNull(values);
		Check.intValue(values.length, SIZE);
		for (int i = 0; i < SIZE; i++)
		{
			this.set(i, values[i]);
		}
	}
	
	/**
	 * Creates a new vector based on four float values
	 * @param x First component
	 * @param y Second component
	 * @param z Third component
	 * @param w Fourth component
	 */
	public Float4(float x, float y, float z, float w)
	{
		this.m0 = x;
		this.m1 = y;
		this.m2 = z;
		this.m3 = w;
	}
	
	/**
	 * Creates a new vector based on four double values
	 * @param x First component
	 * @param y Second component
	 * @param z Third component
	 * @param w Fourth component
	 */
	public Float4(double x, double y, double z, double w)
	{
		this.m0 = (float)x;
		this.m1 = (float)y;
		this.m2 = (float)z;
		this.m3 = (float)w;
	}
	
	/**
	 * @see VectorImplementation#getDimension()
	 */
	public int getDimension()
	{
		return SIZE;
	}
	
	/**
	 * @see VectorImplementation#get(int)
	 */
	public double get(int i)
	{
		Check.intRange(i, 0, SIZE - 1);
		// Stays 0 if no case matches.
		double result = 0f;
		switch (i)
		{
			case 0: result = this.m0; break;
			case 1: result = this.m1; break;
			case 2: result = this.m2; break;
			case 3: result = this.m3; break;
			default: Check.warning("internal error");
		}
		return result;
	}
	
	/**
	 * @see VectorImplementation#set(int, double)
	 */
	public void set(int i, double value)
	{
		Check.intRange(i, 0, SIZE - 1);
		switch (i)
		{
			case 0: this.m0 = (float)value; break;
			case 1: this.m1 = (float)value; break;
			case 2: this.m2 = (float)value; break;
			case 3: this.m3 = (float)value; break;
			default: Check.warning("internal error");
		}
	}
	
	/**
	 * Sets all components of the vector
	 * @param x First component
	 * @param y Second component
	 * @param z Third component
	 * @param w Fourth component
	 */
	public void set(double x, double y, double z, double w)
	{
		// Each component is narrowed to float independently.
		this.m0 = (float)x;
		this.m1 = (float)y;
		this.m2 = (float)z;
		this.m3 = (float)w;
	}
	
	/**
	 * Returns this vector's first component
	 * @return First component of this vector
	 */
	public double x()
	{
		// Returns the stored float widened to double, so no precision beyond float is recovered.
		return this.m0;
	}
	
	/**
	 * Returns this vector's second component
	 * @return Second component of this vector
	 */
	public double y()
	{
		return this.m1;
	}
	
	/**
	 * Returns this vector's third component
	 * @return Third component of this vector
	 */
	public double z()
	{
		return this.m2;
	}
	
	/**
	 * Returns this vector's fourth component
	 * @return Fourth component of this vector
	 */
	public double w()
	{
		return this.m3;
	}
	
	/**
	 * Returns the three first components of this vector
	 * @return This vector without the last component (w)
	 */
	public Float3 xyz()
	{
		// Simply drops w. The first three components are not divided by w.
		return new Float3(this.m0, this.m1, this.m2);
	}
}
