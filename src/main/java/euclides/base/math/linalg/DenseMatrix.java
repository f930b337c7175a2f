/*
 * Stores a matrix with at least one row and one column as a rectangular double array and checks
 * every index on get and set. The array constructor accepts ragged or partly null input and turns
 * it into a zero-padded rectangle, so the rest of the class can rely on data having m rows of n
 * entries.
 */
package euclides.base.math.linalg;

import euclides.base.Check;

import java.io.Serializable;

/**
 * Matrix implementation for dense representation.
 * 
 * <p>
 * Data representation: <br>
 * The matrix is represented by a two-dimensional array of doubles, indexed by
 * row and then column.
 * </p>
 * <p>
 * Binary Serialization: <br>
 * The Serializable interface is implemented.
 * </p>
 */
public class DenseMatrix extends MatrixImplementation<DenseMatrix> implements Serializable {
  public static final long serialVersionUID = 20131031L;

  /**
   * Entry (i,j) is stored at data[i][j].
   */
  protected double[][] data;

  /**
   * Number of rows, at least 1; equals data.length.
   */
  protected int m;

  /**
   * Number of columns, at least 1; every row of data has this length.
   */
  protected int n;

  @Override
  protected DenseMatrix create() {
    // Returns a zero matrix of the same size.
    return new DenseMatrix(m, n);
  }

  /**
   * Initializes new object representing the zero matrix of size r x c.
   */
  public DenseMatrix(int r, int c) {
    // A matrix needs at least one row and one column.
    Check.intRange(r, 1, Integer.MAX_VALUE);
    Check.intRange(c, 1, Integer.MAX_VALUE);

    m = r;
    n = c;
    data = new double[m][n];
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
  public DenseMatrix(double[][] values) {
    Check.nonNull(values);

    // As in SparseMatrix, an empty array gives a 1x1 zero matrix. Null rows read as zeros, and
    // shorter rows are padded to the width of the longest row.
    int col = 1;

    // The first pass finds the width; starting col at 1 keeps n at least 1 even when every row is
    // null or empty.
    for (int i = 0; i < values.length; i++) {
      if (values[i] != null) {
        col = Math.max(col, values[i].length);
      }
    }

    // For example, {{1, 2}, null, {3}} gives a 3x2 matrix with rows [1, 2], [0, 0] and [3, 0].
    m = Math.max(values.length, 1);
    n = col;
    data = new double[m][n];

    for (int i = 0; i < values.length; i++) {
      if (values[i] != null) {
        // Only the given entries are copied; the rest of each row keeps Java's default zero.
        System.arraycopy(values[i], 0, data[i], 0, values[i].length);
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
    // Check.intRange rejects an out-of-range index before the array is touched.
    Check.intRange(i, 0, m - 1);
    Check.intRange(j, 0, n - 1);

    return data[i][j];
  }

  @Override
  public void set(int i, int j, double value) {
    Check.intRange(i, 0, m - 1);
    Check.intRange(j, 0, n - 1);

    data[i][j] = value;
  }

}
