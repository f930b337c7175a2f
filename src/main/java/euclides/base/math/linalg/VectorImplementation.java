/*
 * Implements the derived Vector operations, including sub-vectors, copies, norms, normalization,
 * scaling, element-wise arithmetic and the dot product, using only getDimension, get and set
 * supplied by subclasses. Same-length results come from the subclass's create(), typed V.
 * Sub-vectors of a different length come from the static factory, which picks Float2, Float3,
 * Float4 or DenseVector. normalize and scale change this vector in place, while the other
 * arithmetic returns new vectors.
 */
package euclides.base.math.linalg;

import euclides.base.Check;
import euclides.base.math.FloatingPoint;

/**
 * Abstract base class for implementation of vector algorithms.
 */
public abstract class VectorImplementation<V extends Vector> implements Vector {
 
  @Override
  public abstract int getDimension();
  
  @Override
  public abstract void set(int i, double value);
  
  @Override
  public abstract double get(int i);

  /**
   * Must return a vector of this vector's dimension, because add, subtract and multiply(double)
   * call set on the result for every index.
   */
  abstract V create();
  
  protected static Vector create(int dimension) {
    Vector result;
    
    // Dimension 3 gives a Float3, while dimension 6 gives DenseVector(6).
    switch (dimension) {
      case 2:
        result = new Float2();
        break;
      case 3:
        result = new Float3();
        break;
      case 4:
        result = new Float4();
        break;
      default:
        result = new DenseVector(dimension);
    }
    
    return result;
  }
  
  @Override
  public Vector getSubVector(int i, int j) {
    Check.intRange(i, 0,  getDimension() - 1);
    Check.intRange(j, i,  getDimension() - 1);

    // The range i..j is inclusive. For example, i=1 and j=3 give a length-3 Float3 whose entry 0
    // is this vector's entry 1.
    Vector result = create(j - i + 1);
    
    for(int v = i; v <= j; v++) {
      result.set(v - i, get(v));
    }
    
    return result;
  }
  
  @Override
  public void setSubVector(int i, Vector vector) {
    Check.nonNull(vector);
    // The end position i + length must not pass this dimension. For example, a length-2 vector at
    // i=4 in a 5-vector gives 6 and is rejected.
    Check.intRange(i + vector.getDimension(), 0, getDimension());
    
    for(int k = 0; k < vector.getDimension(); k++) {
      set(i + k, vector.get(k));
    }
  }
 
  @Override
  public double[] getCopy() {
    double[] copy = new double[getDimension()];
    
    for(int i = 0; i < getDimension(); i++) {
      copy[i] = get(i);
    }
      
    return copy;
  }
  
  @Override
  public double norm1() {
    double result = 0.0;
    
    for(int i = 0; i < getDimension(); i++) {
      result += Math.abs(get(i));
    }
    
    return result;
  }
  
  @Override
  public double norm2() {
    double result = 0.0;
    
    for(int i = 0; i < getDimension(); i++) {
      // Sums the squares, then takes the root. For example, (3,4) gives sqrt(25) = 5.
      result += get(i) * get(i);
    }
    
    return Math.sqrt(result);
  }
  
  @Override
  public double normInf() {
    double result = 0.0;
    
    for(int i = 0; i < getDimension(); i++) {
      result = Math.max(result, Math.abs(get(i)));
    }
    
    return result;
  }
  
  @Override
  public void normalize() {
    double length = norm2();
    
    // A length that FloatingPoint.equals treats as zero leaves the vector unchanged instead of
    // dividing by it. For example, (3,4) has length 5, so the factor is 0.2 and the result is
    // (0.6,0.8).
    if(!FloatingPoint.equals(length, 0.0)) {
      double factor = 1.0 / length;
      
      for(int i = 0; i < getDimension(); i++) {
        set(i, factor * get(i));
      }
    }
  }
  
  @Override
  public void scale(double factor) {
    // Changes this vector in place, while multiply(double) returns a new vector.
    for(int i = 0; i < getDimension(); i++) {
      set(i, factor * get(i));
    }
  }
  
  @Override
  public V add(double value) {
    V result = create();
    
    for(int i = 0; i < getDimension(); i++) {
      result.set(i, get(i) + value);
    }
    
    return result;
  }
  
  @Override
  public V add(Vector vector) {
    Check.nonNull(vector);
    Check.intValue(vector.getDimension(), getDimension());
    
    V result = create();
    
    for(int i = 0; i < getDimension(); i++) {
      result.set(i, get(i) + vector.get(i));
    }

    return result;
  }
  
  @Override
  public V subtract(double value) {
    V result = create();
    
    for(int i = 0; i < getDimension(); i++) {
      result.set(i, get(i) - value);
    }
    
    return result;
  }
  
  @Override
  public V subtract(Vector vector) {
    Check.nonNull(vector);
    Check.intValue(vector.getDimension(), getDimension());
    
    V result = create();
    
    for(int i = 0; i < getDimension(); i++) {
      result.set(i, get(i) - vector.get(i));
    }

    return result;
  }
  
  @Override
  public V multiply(double value) {
    V result = create();
    
    for(int i = 0; i < getDimension(); i++) {
      result.set(i, get(i) * value);
    }
    
    return result;
  }
  
  @Override
  public double multiply(Vector vector) {
    Check.nonNull(vector);
    // Both lengths must match. For example, (1,2)·(3,4) = 3 + 8 = 11.
    Check.intValue(vector.getDimension(), getDimension());
    
    double result = 0.0;
    
    for(int i = 0; i < getDimension(); i++) {
      result +=  get(i) * vector.get(i);
    }
    
    return result;
  }
  
  @Override
  public String toString() {
    int n = getDimension();
    StringBuffer result = new StringBuffer();

    // Every entry but the last is followed by ", ". For example, (1,2) prints as [1.0, 2.0].
    result.append("[");
    for (int j = 0; j < n - 1; j++) {
      result.append(get(j) + ", ");
    }
    result.append(get(n - 1) + "]");

    return result.toString();
  }
}
