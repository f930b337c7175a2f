/*
 * Thin wrappers that convert a Matrix to a commons-math3 matrix and expose a few results of its
 * singular value and LU decompositions. Each wrapper decomposes once in its constructor, and its
 * getters only read the stored decomposition. toRealMatrix is package-private and also feeds
 * Arithmetics.solve.
 */
package euclides.base.math.linalg;

import euclides.base.Check;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;

/**
 * Matrix decompositions, handed on to commons-math3.
 */
public final class Decompositions {

  /**
   * No instances.
   */
  private Decompositions() {
  }

  /**
   * Copies a matrix into a commons-math3 matrix.
   */
  static Array2DRowRealMatrix toRealMatrix(Matrix matrix) {
    // The false flag makes commons-math3 use the array returned by getCopy as its own storage
    // instead of copying it.
    return new Array2DRowRealMatrix(Check.nonNull(matrix).getCopy(), false);
  }

  /**
   * Singular value decomposition of a matrix of any shape.
   */
  public static class SingularValueDecomposition {

    protected final org.apache.commons.math3.linear.SingularValueDecomposition svd;

    /**
     * Decomposes the given matrix.
     * 
     * @precondition matrix != null
     */
    public SingularValueDecomposition(Matrix matrix) {
      // The decomposition is computed once, here; condition, norm2 and rank only read the stored
      // result.
      svd = new org.apache.commons.math3.linear.SingularValueDecomposition(toRealMatrix(matrix));
    }

    /**
     * Ratio of the largest to the smallest singular value.
     */
    public double condition() {
      // A smallest singular value of exactly zero gives infinity.
      return svd.getConditionNumber();
    }

    /**
     * Largest singular value.
     */
    public double norm2() {
      return svd.getNorm();
    }

    /**
     * Number of singular values above the numerical tolerance.
     */
    public int rank() {
      return svd.getRank();
    }
  }

  /**
   * LU decomposition with partial pivoting of a square matrix.
   */
  public static class LUDecomposition {

    protected final org.apache.commons.math3.linear.LUDecomposition lu;

    /**
     * Decomposes the given matrix; a non-square matrix throws.
     * 
     * @precondition matrix != null
     */
    public LUDecomposition(Matrix matrix) {
      // The decomposition is computed once, here; determinant only reads it.
      lu = new org.apache.commons.math3.linear.LUDecomposition(toRealMatrix(matrix));
    }

    /**
     * Determinant of the matrix.
     */
    public double determinant() {
      // A singular matrix gives 0 here and no exception.
      return lu.getDeterminant();
    }
  }
}
