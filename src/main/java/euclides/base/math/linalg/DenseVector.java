/*
 * A vector of any length stored in one double array, which serves VectorImplementation through
 * get, set, getDimension and create. A new instance is all zeros. The copy constructors pad or
 * take elements so that the vector has at least one element.
 */
package euclides.base.math.linalg;

import euclides.base.Check;

import java.io.Serializable;

public class DenseVector extends VectorImplementation<DenseVector> implements Serializable {

	public static final long serialVersionUID = 20131031L;	
	/**
	 * Array containing the vector elements.
	 */
	protected double[] array;
	
	/**
	 * {@inheritDoc}
	 * 
	 * Warning: size is getDimension()
	 */
	@Override
	protected DenseVector create() {
		// The blank instance has this vector's length and is all zeros.
		return new DenseVector(array.length);
	}

	/**
	 * Construcotr
	 */
	public DenseVector(int dim) {
		// Here a dimension of 0 passes, giving an empty vector; the copy constructors never do.
		Check.intRange(dim, 0, Integer.MAX_VALUE);
		this.array = new double[dim];
		for ( int i=0 ; i<dim ; i++ ) {
			this.array[i] = 0.0;
		}
	}
	
	/**
	 * Constructor
	 */
	public DenseVector(Vector v) {
		Check.nonNull(v);
		// An empty source gives a one-element zero vector, not an empty one.
		int n = Math.max(1, v.getDimension());
		this.array = new double[n];
		for ( int i=0 ; i<n ; i++ ) {
			this.array[i] = i < v.getDimension() ? v.get(i) : 0.0;
		}
	}
	
	/**
	 * Constructor
	 */
	public DenseVector(double ...v) {
		Check.nonNull(v);
		int n = Math.max(1, v.length);
		this.array = new double[n];
		for ( int i=0 ; i<n ; i++ ) {
			// Positions past the source length (only the single padding slot) are filled with 0.0.
			this.array[i] = i < v.length ? v[i] : 0.0;
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getDimension() {
		return array.length;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public double get(int i) {
		Check.intRange(i, 0, this.getDimension()-1);
		return array[i];
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void set(int i, double value) {
		Check.intRange(i, 0, this.getDimension()-1);
		array[i] = value;
	}

}
