/*
 * Helpers that treat a plain double[] as a vector, with the bounds and length checks done through
 * Check before any element is touched. The accessors, sub-vector copy and array-to-array
 * setSubVector are static; the other operations are instance methods and need an ArrayVector
 * object. The add, subtract, multiply-by-scalar and getCopy methods build a new array and leave
 * their input as it was. The set, setSubVector, scale and normalize methods write straight into
 * the caller's array. The multiply overloads that take a second array or a Vector return a dot
 * product, not an array.
 */
package euclides.base.math.linalg;

import euclides.base.Check;
import euclides.base.math.FloatingPoint;

public class ArrayVector {

	/**
	 * getDimension
	 * 
	 * @param array
	 * @return
	 */
	public static int getDimension(double array[]) {
		// Each helper that reads the length goes through here, so the null check runs before any
		// indexing.
		Check.nonNull(array);
		return array.length;
	}

	/**
	 * get
	 * 
	 * @param array
	 * @param i
	 * @return
	 */
	public static double get(double array[], int i) {
		// Only indices 0 through length-1 pass; for a three-element array that is 0, 1 or 2.
		Check.intRange(i, 0, getDimension(array) - 1);
		return array[i];
	}

	/**
	 * set
	 * 
	 * @param array
	 * @param i
	 * @param value
	 */
	public static void set(double array[], int i, double value) {
		Check.intRange(i, 0, getDimension(array) - 1);
		array[i] = value;
	}

	/**
	 * getSubVector
	 * 
	 * @param array
	 * @param i
	 * @param j
	 * @return
	 */
	public static double[] getSubVector(double[] array, int i, int j) {
		
		Check.intRange(i, 0, getDimension(array) - 1);
		// The lower bound of j is i, so the slice is never empty. Both ends are inclusive: i=1 and
		// j=3 copy three elements.
		Check.intRange(j, i, getDimension(array) - 1);
		double[] result = new double[j - i + 1];
		for (int v = i; v <= j; v++) {
			result[v - i] = array[v];
		}
		return result;
	}

	/**
	 * setSubVector
	 * 
	 * @param array
	 * @param i
	 * @param anotherArray
	 */
	public static void setSubVector(double[] array, int i, double anotherArray[]) {
		// This bounds the end of the copied block: an array of length 5 takes a length-2 block at
		// i=3 (3+2=5) but not at i=4 (6 > 5).
		Check.intRange(i + getDimension(anotherArray), 0, getDimension(array));
		for (int k = 0; k < anotherArray.length; k++) {
			array[i + k] = anotherArray[k];
		}
	}
	
	/**
	 * setSubVector
	 * 
	 * @param array
	 * @param i
	 * @param vector
	 */
	public void setSubVector(double[] array, int i, Vector vector) {
		// The same end-of-block check as the array overload, with the length read from the Vector.
		Check.intRange(i + Check.nonNull(vector).getDimension(), 0, getDimension(array));
		for (int k = 0; k < vector.getDimension(); k++) {
			array[i + k] = vector.get(k);
		}
	}
	
	/**
	 * norm L1
	 */
	public double norm1(double[] array) {
		Check.nonNull(array);
		double result = 0.0;
		for ( int i=0 ; i<array.length ; i++ ) {
			// The L1 norm is the sum of magnitudes: {3, -4} gives 7.
			result += Math.abs(array[i]);
		}
		return result;
	}
	

	/**
	 * norm L2
	 */
	public double norm2(double[] array) {
		Check.nonNull(array);
		double result = 0.0;
		for ( int i=0 ; i<array.length ; i++ ) {
			result += array[i]*array[i];
		}
		// The Euclidean length is the square root of the sum of squares: {3, -4} gives 5.
		return Math.sqrt(result);		
	}
	
	/**
	 * normInf L-inf
	 */
	public double normInf(double[] array) {
		Check.nonNull(array);
		// Because the maximum starts at 0.0, an empty array yields 0.0. For {3, -4} the result is
		// 4.
		double result = 0.0;
		for ( int i=0 ; i<array.length ; i++ ) {
			result = Math.max(result, Math.abs(array[i]));
		}
		return result;
	}

	/**
	 * normalize
	 * 
	 * @param array
	 */
	public void normalize(double[] array) {
		double length = norm2(array);
		// A length that FloatingPoint counts as zero leaves the array unchanged, so there is no
		// division by zero.
		if ( FloatingPoint.equals(length, 0.0) ) { 
			return; 
		}
		// The loop multiplies by the reciprocal: {3, -4} has length 5 and becomes {0.6, -0.8}.
		double factor = 1.0 / length;
		for ( int i=0 ; i<array.length ; i++ ) {
			array[i] = factor * array[i];
		}
	}

	/**
	 * scale
	 */
	public void scale(double[] array, double factor) {
		Check.nonNull(array);
		for ( int i=0 ; i<array.length ; i++ ) {
			array[i] = factor * array[i];
		}
	}

	/**
	 * Add a double to the array
	 */
	public double[] add(double[] array, double v) {
		int size = getDimension(array);
		double[] result = new double[size];
		for ( int i=0 ; i<size ; i++ ) {
			// The scalar is added to every element of a fresh array of the same length.
			result[i] = array[i] + v;
		}
		return result;
	}

	/**
	 * Add two arrays
	 */
	public double[] add(double[] array, double[] anotherArray) {
		int size = getDimension(array);
		// The second array must have exactly the same length.
		Check.intValue(getDimension(anotherArray), size);
		double[] result = new double[size];
		for ( int i=0 ; i<size ; i++ ) {
			result[i] = array[i] + anotherArray[i];
		}
		return result;
	}

	/**
	 * Add the vector to the array
	 */
	public double[] add(double[] array, Vector vector) {
		int size = getDimension(array);
		Check.intValue(vector.getDimension(), size);
		double[] result = new double[size];
		for ( int i=0 ; i<size ; i++ ) {
			result[i] = array[i] + vector.get(i);
		}
		return result;
	}

	/**
	 * Subtract a double to the array
	 */
	public double[] subtract(double[] array, double v) {
		int size = getDimension(array);
		double[] result = new double[size];
		for ( int i=0 ; i<size ; i++ ) {
			result[i] = array[i] - v;
		}
		return result;	
	}

	/**
	 * Subtract two arrays
	 */
	public double[] subtract(double[] array, double[] anotherArray) {
		int size = getDimension(array);
		Check.intValue(getDimension(anotherArray), size);
		double[] result = new double[size];
		for (int i = 0; i < size; i++) {
			result[i] = array[i] - anotherArray[i];
		}
		return result;
	}

	/**
	 * Subtract the vector to the array
	 */
	public double[] subtract(double[] array, Vector vector) {
		int size = getDimension(array);
		Check.intValue(vector.getDimension(), size);
		double[] result = new double[size];
		for (int i = 0; i < size; i++) {
			result[i] = array[i] - vector.get(i);
		}
		return result;
	}

	/**
	 * multiply
	 */
	public double[] multiply(double[] array, double v) {
		int size = getDimension(array);
		double[] result = new double[size];
		for ( int i=0 ; i<size ; i++ ) {
			result[i] = array[i] * v;
		}
		return result;
	}

	/**
	 * multiply
	 */
	public double multiply(double[] array, double[] anotherArray) {
		int size = getDimension(array);
		Check.intValue(getDimension(anotherArray), size);
		double result = 0.0;
		for ( int i=0 ; i<size ; i++ ) {
			// This accumulates the dot product: {1, 2}·{3, 4} = 1·3 + 2·4 = 11.
			result = result + array[i] * anotherArray[i];
		}
		return result;
	}
	
	/**
	 * multiply
	 */
	public double multiply(double[] array, Vector vector) {
		int size = getDimension(array);
		Check.nonNull(vector);
		Check.intValue(vector.getDimension(), size);
		double result = 0.0;
		for ( int i=0 ; i<size ; i++ ) {
			// The dot product reads the Vector through get(i) once its dimension has been matched
			// to the array.
			result = result + array[i] * vector.get(i); 
		}
		return result;
	}

	/**
	 * getCopy
	 * 
	 * @return
	 */
	public double[] getCopy(double[] array) { 
		// The copy is made element by element, so later writes to the result do not reach the
		// source.
		int size = getDimension(array);
		double[] result = new double[size];
		for (int i = 0; i < size; i++) {
			result[i] = array[i];
		}
		return result;
	}
	
}
