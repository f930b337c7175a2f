package euclides.base.math.linalg;

import euclides.base.Check;
import euclides.base.math.FloatingPoint;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Matrix implementation for sparse representation.
 * 
 * <p>
 * Data representation: <br>
 * The matrix is represented by a HashMap of Double objects. Only entries
 * different from zero are stored.
 * </p>
 * <p>
 * Binary Serialization: <br>
 * The Serializable interface is implemented.
 * </p>
 */
public class SparseMatrix extends MatrixImplementation<SparseMatrix> implements Serializable {
  public static final long serialVersionUID = 20131031L;
  
  /**
   * Holds only the entries that set() treats as nonzero. Any key that is absent reads as 0.0.
   */
  protected HashMap<Integer, Double> map;
  
  protected int m;

  protected int n;
  
  /**
   * Column-major key: with m=3, entry (2,1) maps to 2+1*3=5. Keys are distinct as long as i < m.
   */
  protected int key(int i, int j) {
    return i + j * m;
  }
  
  @Override
  protected SparseMatrix create() {
    // Returns a zero matrix of the same size.
    return new SparseMatrix(m, n);
  }

  /**
   * Initializes new object representing the zero matrix of size r x c.
   */
  public SparseMatrix(int r, int c) {
    // A matrix needs at least one row and one column.
    Check.intRange(r, 1, Integer.MAX_VALUE);
    Check.intRange(c, 1, Integer.MAX_VALUE);
    
    map = new HashMap<Integer, Double>();
    m = r;
    n = c;
  }
  
  /**
   * Initializes the matrix by a deep copy of the given matrix.
   * 
   * @precondition matrix != null
   * 
   * @postcondition map is a deep copy of matrix.get(i,j)
   */
  public SparseMatrix(Matrix matrix) {
    Check.nonNull(matrix);

    // m must be assigned before set() is called, because key() uses m.
    m = matrix.getRowDimension();
    n = matrix.getColumnDimension();

    map = new HashMap<Integer, Double>();

    for (int i = 0; i < m; i++) {
      for (int j = 0; j < n; j++) {
        set(i, j, matrix.get(i, j));
      }
    }
  }

  /**
   * Initializes the matrix by copying a double[][] object; missing entries are
   * zero.
   * 
   * @precondition values != null
   * 
   * @postcondition m is maximum of one and values.length, n is maximum of one
   *                and max(values[i].length)
   */
  public SparseMatrix(double[][] values) {
    Check.nonNull(values);

    // An empty array gives a 1x1 zero matrix. Null rows read as zeros, and shorter rows are padded
    // to the width of the longest row.
    int row = Math.max(values.length, 1);
    int col = 1;

    for (int i = 0; i < values.length; i++) {
      if (values[i] != null) {
        col = Math.max(col, values[i].length);
      }
    }

    m = row;
    n = col;
    
    map = new HashMap<Integer, Double>();

    for (int i = 0; i < values.length; i++) {
      if (values[i] != null) {
        for (int j = 0; j < values[i].length; j++) {
          set(i, j, values[i][j]);
        }
      }
    }
  }

  /**
   * Initializes the matrix from row packed values; missing entries are zero.
   * 
   * @precondition values != null && r, c in [1, +inf]
   * 
   * @postcondition map entries are a deep copy of values
   */
  public SparseMatrix(int r, int c, double[] values) {
    Check.nonNull(values);
    Check.intRange(r, 1, Integer.MAX_VALUE);
    Check.intRange(c, 1, Integer.MAX_VALUE);

    m = r;
    n = c;
    map = new HashMap<Integer, Double>();

    int position = 0;
    for (int i = 0; i < r; i++) {
      for (int j = 0; j < c; j++) {
        // Entries are filled in row-packed order. If values holds fewer than r*c entries, the rest
        // stay zero. Extra values are ignored.
        if(position < values.length) {
          set(i, j, values[position]);
        }
        position++;
      }
    }
  }

  @Override
  public int getColumnDimension() {
    return n;
  }

  @Override
  public int getRowDimension() {
    return m;
  }
  
  @Override
  public double get(int i, int j) {
    Check.intRange(i, 0, m - 1);
    Check.intRange(j, 0, n - 1);
    
    if(map.containsKey(key(i,j))) {
      return map.get(key(i,j));
    }
    
    return 0.0;
  }
  
  @Override
  public void set(int i, int j, double value) {
    Check.intRange(i, 0, m - 1);
    Check.intRange(j, 0, n - 1);
    
    // A value equal to zero under FloatingPoint.equals is removed rather than stored. Setting zero
    // therefore clears a previous entry, and the map never holds zeros.
    if(!FloatingPoint.equals(value, 0.0)) {
      map.put(key(i,j), value);
    }
    else {
      map.remove(key(i,j));
    }
  }
  
}
