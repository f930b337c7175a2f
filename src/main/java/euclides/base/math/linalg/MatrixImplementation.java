/*
 * Supplies all Matrix operations beyond element access and sizing, building each one from the
 * abstract get, set, getRowDimension and getColumnDimension, so a subclass only has to store
 * entries. Results with this matrix's own shape come from the subclass's create(), typed M.
 * Results of another shape, such as rows, columns, sub-matrices, products and transposes, come
 * from the static factories, which pick a fixed-size Float type for sizes 2, 3 or 4 and a dense
 * type otherwise. Condition number, 2-norm, rank and determinant are handed to decompositions
 * built on this matrix, and inverse to Arithmetics.solve.
 */
package euclides.base.math.linalg;

import euclides.base.Check;

/**
 * Abstract base class for implementation of matrix algorithms.
 */
public abstract class MatrixImplementation<M extends Matrix> implements Matrix {

  @Override
  abstract public int getColumnDimension();

  @Override
  public abstract int getRowDimension();
  
  @Override
  public abstract void set(int i, int j, double value);

  @Override
  public abstract double get(int i, int j);
 
  /**
   * Must return a new matrix with at least this matrix's row and column counts, because add,
   * subtract, multiply(double) and opposite fill it by calling set for every index of this matrix.
   */
  abstract protected M create();
  
  /**
   * Creates a vector of the specified dimension.
   * 
   * @postcondition length of result is specified dimension
   */
  static protected Vector create(int dimension) {
    Vector result;
    
    // Picks the vector type by length alone. For example, dimension 3 gives a Float3, while
    // dimensions 1 and 5 both fall to DenseVector.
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
  
  /**
   * Creates a matrix.
   */
  static protected Matrix create(int row, int col) {
    Matrix result;
    
    // Only square 2x2, 3x3 and 4x4 sizes get a fixed-size type. A 2x3 request gives DenseMatrix(2,
    // 3).
    if (row == 2 && col == 2) {
      result = new Float2x2();
    }
    else if(row == 3 && col == 3) {
      result = new Float3x3();
    }
    else if (row == 4 && col == 4) {
      result = new Float4x4();
    }
    else {
      result = new DenseMatrix(row, col);
    }
    
    return result;
  }
  
  @Override
  public Vector getColumn(int i) {
    Check.intRange(i, 0, getColumnDimension() - 1);

    int n = getRowDimension();
    // The entries are copied into a new vector, so later changes to the result do not reach this
    // matrix.
    Vector result = create(n);

    for (int j = 0; j < n; j++) {
      result.set(j, get(j, i));
    }

    return result;
  }

  @Override
  public void setColumn(int i, Vector vector) {
    Check.intRange(i, 0, getColumnDimension() - 1);

    Check.nonNull(vector);
    // The vector's length must equal the row count, because each entry j goes to row j of column
    // i.
    Check.intValue(vector.getDimension(), getRowDimension());

    int n = getRowDimension();

    for (int j = 0; j < n; j++) {
      set(j, i, vector.get(j));
    }
  }

  @Override
  public Vector getRow(int i) {
    Check.intRange(i, 0, getRowDimension() - 1);

    int n = getColumnDimension();
    Vector result = create(n);

    for (int j = 0; j < n; j++) {
      result.set(j, get(i, j));
    }

    return result;
  }

  @Override
  public void setRow(int i, Vector vector) {
    Check.intRange(i, 0, getRowDimension() - 1);

    Check.nonNull(vector);
    Check.intValue(vector.getDimension(), getColumnDimension());

    int n = getColumnDimension();

    for (int j = 0; j < n; j++) {
      set(i, j, vector.get(j));
    }
  }

  @Override
  public Vector getDiagonal() {
    // For a 3x5 matrix, dim is 3 and the result holds (0,0), (1,1) and (2,2).
    int dim = Math.min(getColumnDimension(), getRowDimension());
    Vector result = create(dim);

    for (int i = 0; i < dim; i++) {
      result.set(i, get(i, i));
    }

    return result;
  }

  @Override
  public void setDiagonal(Vector vector) {
    Check.nonNull(vector);

    int dim = Math.min(getColumnDimension(), getRowDimension());
    Check.intValue(vector.getDimension(), dim);

    for (int i = 0; i < dim; i++) {
      set(i, i, vector.get(i));
    }
  }

  @Override
  public Matrix getSubMatrix(int i, int j, int k, int l) {
    Check.intRange(i, 0, getRowDimension() - 1);
    Check.intRange(k, 0, getColumnDimension() - 1);
    
    // Rows i..j and columns k..l are inclusive, and end >= start forces at least one row and
    // column. For example, i=1, j=2, k=0, l=1 on a 4x4 matrix gives a 2x2 Float2x2 whose (0,0) is
    // this matrix's (1,0).
    Check.intRange(j, i, getRowDimension() - 1);
    Check.intRange(l, k, getColumnDimension() - 1);

    Matrix result = create(j - i + 1, l - k + 1);

    for (int v = i; v <= j; v++) {
      for (int w = k; w <= l; w++) {
        result.set(v - i, w - k, get(v, w));
      }
    }

    return result;
  }

  @Override
  public void setSubMatrix(int i, int j, Matrix matrix) {
    Check.nonNull(matrix);
    Check.intRange(i, 0, getRowDimension() - 1);
    Check.intRange(j, 0, getColumnDimension() - 1);
    // The last target row and column, i + rows - 1 and j + cols - 1, must still lie inside this
    // matrix. For example, a 2x2 block at row 3 of a 4x4 matrix fails, since 3 + 2 - 1 = 4.
    Check.intRange(i + matrix.getRowDimension() - 1, 0, getRowDimension() - 1);
    Check.intRange(j + matrix.getColumnDimension() - 1, 0, getColumnDimension() - 1);

    for (int k = 0; k < matrix.getRowDimension(); k++) {
      for (int l = 0; l < matrix.getColumnDimension(); l++) {
        set(i + k, j + l, matrix.get(k, l));
      }
    }
  }

  @Override
  public double[][] getCopy() {
    int m = getRowDimension();
    int n = getColumnDimension();
    double[][] copy = new double[m][n];

    for (int i = 0; i < m; i++) {
      for (int j = 0; j < n; j++) {
        copy[i][j] = get(i, j);
      }
    }

    return copy;
  }

  @Override
  public double[] getColumnPackedCopy() {
    int m = getRowDimension();
    int n = getColumnDimension();
    double[] copy = new double[m * n];

    for (int i = 0; i < m; i++) {
      for (int j = 0; j < n; j++) {
        // Column-major layout: in a 2x3 matrix, entry (0,1) goes to index 0 + 1*2 = 2.
        copy[i + j * m] = get(i, j);
      }
    }

    return copy;
  }

  @Override
  public double[] getRowPackedCopy() {
    int m = getRowDimension();
    int n = getColumnDimension();
    double[] copy = new double[m * n];

    for (int i = 0; i < m; i++) {
      for (int j = 0; j < n; j++) {
        // Row-major layout: in a 2x3 matrix, entry (0,1) goes to index 0*3 + 1 = 1.
        copy[i * n + j] = get(i, j);
      }
    }

    return copy;
  }

  @Override
  public M add(double value) {
    M result = create();

    for (int i = 0; i < getRowDimension(); i++) {
      for (int j = 0; j < getColumnDimension(); j++) {
        result.set(i, j, get(i, j) + value);
      }
    }

    return result;
  }

  @Override
  public M add(Matrix matrix) {
    Check.nonNull(matrix);
    // Both dimensions must match exactly, since the sum is taken entry by entry at the same index.
    Check.intValue(matrix.getColumnDimension(), getColumnDimension());
    Check.intValue(matrix.getRowDimension(), getRowDimension());

    M result = create();

    for (int i = 0; i < getRowDimension(); i++) {
      for (int j = 0; j < getColumnDimension(); j++) {
        result.set(i, j, get(i, j) + matrix.get(i, j));
      }
    }
    
    return result;
  }

  @Override
  public M subtract(double value) {
    M result = create();

    for (int i = 0; i < getRowDimension(); i++) {
      for (int j = 0; j < getColumnDimension(); j++) {
        result.set(i, j, get(i, j) - value);
      }
    }

    return result;
  }

  @Override
  public M subtract(Matrix matrix) {
    Check.nonNull(matrix);
    Check.intValue(matrix.getColumnDimension(), getColumnDimension());
    Check.intValue(matrix.getRowDimension(), getRowDimension());

    M result = create();

    for (int i = 0; i < getRowDimension(); i++) {
      for (int j = 0; j < getColumnDimension(); j++) {
        result.set(i, j, get(i, j) - matrix.get(i, j));
      }
    }

    return result;
  }

  @Override
  public M multiply(double value) {
    M result = create();

    for (int i = 0; i < getRowDimension(); i++) {
      for (int j = 0; j < getColumnDimension(); j++) {
        result.set(i, j, get(i, j) * value);
      }
    }

    return result;
  }
  
  @Override
  public Vector multiply(Vector vector) {
    Check.nonNull(vector);
    // The vector's length must equal the column count. The result has one entry per row, each the
    // dot product of that row with the vector.
    Check.intValue(vector.getDimension(), getColumnDimension());

    int n = getRowDimension();
    Vector result = create(n);

    for (int i = 0; i < n; i++) {
      // The sum is reset for each row, so each result entry holds only its own row's products.
      double sum = 0.0;

      for (int j = 0; j < getColumnDimension(); j++) {
        sum += get(i, j) * vector.get(j);
      }

      result.set(i, sum);
    }

    return result;
  }

  @Override
  public Matrix multiply(Matrix matrix) {
    Check.nonNull(matrix);
    // The inner dimensions must agree. For example, 2x3 times 3x4 gives a 2x4 DenseMatrix from
    // create(n, m).
    Check.intValue(matrix.getRowDimension(), getColumnDimension());

    int n = getRowDimension();
    int m = matrix.getColumnDimension();
    int c = getColumnDimension();

    Matrix result = create(n, m);
    double sum;

    for (int i = 0; i < n; i++) {
      for (int j = 0; j < m; j++) {
        // The sum is reset for each cell. It accumulates row i of this matrix times column j of
        // the argument.
        sum = 0.0;

        for (int k = 0; k < c; k++) {
          sum += get(i, k) * matrix.get(k, j);
        }

        result.set(i, j, sum);
      }
    }

    return result;
  }
  
  @Override
  public void scale(double value) {
    // Changes this matrix in place, while multiply(double) leaves it untouched and returns a new
    // matrix.
    for (int i = 0; i < getRowDimension(); i++) {
      for (int j = 0; j < getColumnDimension(); j++) {
        set(i, j, get(i, j) * value);
      }
    }
  }

  @Override
  public double condition() {
    // A new singular value decomposition is built on every call, and nothing is cached here.
    return new Decompositions.SingularValueDecomposition(this).condition();
  }

  @Override
  public double determinant() {
    // The determinant comes from a fresh LU decomposition of this matrix.
    return new Decompositions.LUDecomposition(this).determinant();
  }

  @Override
  public Matrix inverse() {
    // The square identity of this matrix's row count is passed to Arithmetics.solve as the
    // right-hand side, so a matrix with more rows than columns gives its least squares inverse.
    Matrix identity = Arithmetics.identity(getRowDimension(), getRowDimension());
    return Arithmetics.solve(this, identity);
  }

  @Override
  public double norm1() {
    int m = getRowDimension();
    int n = getColumnDimension();
    double f = 0.0, s;

    // Returns the largest column sum of absolute values. For example, [[1,-2],[3,4]] has column
    // sums 4 and 6, giving 6.
    for (int j = 0; j < n; j++) {
      s = 0.0;

      for (int i = 0; i < m; i++) {
        s += Math.abs(get(i, j));
      }

      f = Math.max(f, s);
    }

    return f;
  }

  @Override
  public double norm2() {
    return new Decompositions.SingularValueDecomposition(this).norm2();
  }

  @Override
  public double normF() {
    int m = getRowDimension();
    int n = getColumnDimension();
    double f = 0.0, b, r;

    // accumulates sqrt(f^2 + b^2) without under- or overflow
    for (int i = 0; i < m; i++) {
      for (int j = 0; j < n; j++) {
        b = get(i, j);

        // Dividing by the larger magnitude keeps r at or below 1, so r*r cannot overflow. For
        // example, f=3 and b=4 take the second branch: r = 0.75 and 4*sqrt(1.5625) = 5.
        if (Math.abs(f) > Math.abs(b)) {
          r = b / f;
          r = Math.abs(f) * Math.sqrt(1 + r * r);
        }
        else if (b != 0.0) {
          r = f / b;
          r = Math.abs(b) * Math.sqrt(1 + r * r);
        }
        else {
          // When f and b are both zero, the running norm stays zero and no division by zero
          // happens.
          r = 0.0;
        }

        f = r;
      }
    }

    return f;
  }

  @Override
  public double normInf() {
    int m = getRowDimension();
    int n = getColumnDimension();
    double f = 0.0, s;

    // Returns the largest row sum of absolute values. For [[1,-2],[3,4]] the row sums are 3 and 7,
    // giving 7.
    for (int i = 0; i < m; i++) {
      s = 0.0;

      for (int j = 0; j < n; j++) {
        s += Math.abs(get(i, j));
      }

      f = Math.max(f, s);
    }

    return f;
  }

  @Override
  public M opposite() {
    M result = create();

    for (int i = 0; i < getRowDimension(); i++) {
      for (int j = 0; j < getColumnDimension(); j++) {
        result.set(i, j, -get(i, j));
      }
    }

    return result;
  }

  @Override
  public int rank() {
    return new Decompositions.SingularValueDecomposition(this).rank();
  }

  @Override
  public double trace() {
    double t = 0.0;

    // Sums over the shorter dimension, so for a 2x3 matrix only (0,0) and (1,1) are added.
    for (int i = 0; i < Math.min(getColumnDimension(), getRowDimension()); i++) {
      t += get(i, i);
    }

    return t;
  }

  @Override
  public Matrix transpose() {
    // The dimensions are swapped for the result, so a 2x3 matrix gives a 3x2 DenseMatrix, with
    // entry (i,j) stored at (j,i).
    Matrix result = create(getColumnDimension(), getRowDimension());

    for (int i = 0; i < getRowDimension(); i++) {
      for (int j = 0; j < getColumnDimension(); j++) {
        result.set(j, i, get(i, j));
      }
    }

    return result;
  }
  
  @Override
  public String toString() {
    int m = getRowDimension();
    int n = getColumnDimension();
    StringBuffer result = new StringBuffer();

    // Each row but the last is written followed by ", ", and the last row closes both brackets.
    // For example, [[1,2],[3,4]] prints as [[1.0, 2.0], [3.0, 4.0]].
    result.append("[");
    for (int i = 0; i < m - 1; i++) {
      result.append("[");
      for (int j = 0; j < n - 1; j++) {
        result.append(get(i, j) + ", ");
      }
      result.append(get(i, n - 1) + "], ");
    }
    
    result.append("[");
    for (int j = 0; j < n - 1; j++) {
      result.append(get(m - 1, j) + ", ");
    }
    result.append(get(m - 1, n - 1) + "]]");
    
    return result.toString();
  }
}
