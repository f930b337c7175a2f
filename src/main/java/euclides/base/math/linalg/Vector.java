package euclides.base.math.linalg;

/**
 * This class contains operations and specifications for a vector algebra.
 */
public interface Vector {

  /**
   * Returns m, the length of the vector.
   */
  int getDimension();
  
  /**
   * Returns the ith entry in the vector.
   * 
   * @precondition 0 <= i < m
   */
  double get(int i);
  
  /**
   * Sets the ith entry of the vector to value.
   * 
   * @precondition <pre>0 <= i < m</pre>
   */
  void set(int i, double value);
  
  /**
   * Returns a new sub vector [i, j] of dimension (j - i + 1) with
   * result(k) = vector(i + k).
   * 
   * @precondition 0 <= i <= j < m
   * 
   * @postcondition <pre>length of result is j - i + 1, result(k) == vector(i + k) for every k in [0, j - i]</pre>
   */
  Vector getSubVector(int i, int j);
  
  /**
   * Sets the values from vector argument starting at entry i.
   * 
   * @precondition <pre>0 <= i && i + vector.getDimension() <= m</pre>
   * 
   * @postcondition <pre>vector(k) == this(i + k) for every k in [0, vector.getDimension() - 1]</pre>
   */
  void setSubVector(int i, Vector vector);
  
  /**
   * Returns the L<sub>1</sub>-norm of the vector.
   * 
   * @postcondition <pre>result == sum(abs(v(k)))</pre>
   */
  double norm1();
  
  /**
   * Returns ||v||<sub>2</sub> the L<sub>2</sub>&nbsp;-norm or Euclidean length of the vector.
   * 
   * @postcondition <pre>result == sqrt(sum(v(k)^2))</pre>
   */
  double norm2();
  
  /**
   * Returns ||v||<sub>&#8734;</sub>&nbsp;&nbsp; the infinity norm of the vector.
   * 
   * @postcondition <pre>result == max(abs(v(k)))</pre>
   */
  double normInf();
  
  /**
   * Normalizes this vector by multiplying every entry with one over length of
   * this vector. A vector of length zero stays unchanged.
   * 
   * @postcondition <pre>norm2(result) <= 1</pre>
   */
  void normalize();
  
  /**
   * Multiplies every element of this vector by factor. The change is stored in
   * this vector.
   * 
   * @postcondition <pre>forall(k) in [0..m-1] this(k) = factor * v(k)</pre>
   */
  void scale(double factor);
  
  /**
   * Creates a vector x with the following property: x(i) = v(i) + value for
   * every i.
   * 
   * @postcondition <pre>vector(k) = this(k) + scalar forall k</pre>
   */
  Vector add(double value);
  
  /**
   * Creates a vector x with the following property: x(i) = v(i) + vector(i)
   * for every i.
   * 
   * @precondition m = vector.getDimension()
   */
  Vector add(Vector vector);
  
  /**
   * Creates a vector x with the following property: x(i) = v(i) - value for
   * every i.
   * 
   * @postcondition <pre>vector(i) = this(i) - scalar forall i</pre>
   */
  Vector subtract(double value);
  
  /**
   * Creates a vector that is of the result x := v - vector.
   * 
   * @precondition m = vector.getDimension()
   * 
   * @postcondition <pre>vector(k) = this(k) - vector(k) forall k</pre>
   */
  Vector subtract(Vector vector);
  
  /**
   * Scalar multiplication of the vector. The result has the property:
   * x(i) = v(i) * value.
   * 
   * @postcondition <pre>vector(i) = this(i) * scalar forall i</pre>
   */
  Vector multiply(double value);
  
  /**
   * Returns the scalar product sum(v(i) * vector(i)).
   * 
   * @precondition m = vector.getDimension()
   */
  double multiply(Vector vector);
  
  /**
   * Creates a deep copy of the array representation of a vector.
   * 
   * @postcondition <pre>result(i) = this(i) for every i</pre>
   */
  double[] getCopy();
  
  /**
   * Returns the string representation of the vector.
   */
  @Override
  String toString();
}
