package euclides.base.math.linalg;

import euclides.base.Check;
import euclides.base.math.FloatingPoint;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Sparse vector implementation.
 * 
 * <p>
 * Data representation: <br>
 * The vector uses an hash map for a sparse data representation. This means if
 * set(int,double) is called with a value different from 0.0, a map entry of the
 * vector contains the value otherwise not.
 * </p>
 * <p>
 * Binary Serialization: <br>
 * The Serializable interface is implemented.
 * </p>
 */
public class SparseVector extends VectorImplementation<SparseVector> implements Serializable {
  public static final long serialVersionUID = 20131031L;

  protected HashMap<Integer, Double> map;
  
  protected int n;
  
  @Override
  protected SparseVector create() {
    return new SparseVector(n);
  }

  /**
   * Creates a zero vector.
   * 
   * @precondition 0 <= dim
   * 
   * @postcondition map is an empty HashMap
   */
  public SparseVector(int dim) {
    // Dimension 0 is accepted here, unlike the double[] constructor, which never yields less than
    // 1.
    Check.intRange(dim, 0, Integer.MAX_VALUE);
    map = new HashMap<Integer, Double>();
    n = dim;
  }
  
  /**
   * Initializes vector by a deep copy.
   * 
   * @precondition vector != null
   */
  public SparseVector(Vector vector) {
    Check.nonNull(vector);

    map = new HashMap<Integer, Double>();
    // n must be set before the loop, because set() checks the index against getDimension().
    n = vector.getDimension();

    for (int i = 0; i < getDimension(); i++) {
      set(i, vector.get(i));
    }
  }

  /**
   * Initializes the vector by copying a double[] object.
   * 
   * @precondition values != null
   * 
   * @postcondition map stores copy of values
   */
  public SparseVector(double[] values) {
    Check.nonNull(values);
    
    map = new HashMap<Integer, Double>();
    // An empty array yields a zero vector of dimension 1.
    n = Math.max(1, values.length);

    for (int i = 0; i < values.length; i++) {
      set(i, values[i]);
    }
  }

  @Override
  public int getDimension()  {
    return n;
  }

  @Override
  public double get(int i) {
    Check.intRange(i, 0, getDimension() - 1);
    
    if(map.containsKey(i)) {
      return map.get(i);
    }

    return 0.0;
  }

  @Override
  public void set(int i, double value) {
    Check.intRange(i, 0, getDimension() - 1);

    // A value equal to zero under FloatingPoint.equals removes the entry. The map keeps only
    // nonzeros, and setting zero clears an old value.
    if(!FloatingPoint.equals(value, 0.0)) {
      map.put(i, value);
    }
    else {
      map.remove(i);
    }
  }
}
