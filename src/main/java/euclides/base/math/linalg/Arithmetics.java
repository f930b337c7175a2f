/*
 * Static helpers for Float3, Vector and Matrix values: a cross product, a tolerant equality test,
 * component-wise min and max written into a vector the caller supplies, subtraction handed on to
 * Vector, an identity builder and a linear solver. solve converts both operands through
 * Decompositions.toRealMatrix, picks LU or QR in commons-math3 by the shape of A, and copies the
 * solution entry by entry into a new Matrix from MatrixImplementation.create. Most methods check
 * their arguments through Check before doing any work.
 */
package euclides.base.math.linalg;

import euclides.base.Check;

import org.apache.commons.math3.linear.DecompositionSolver;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.QRDecomposition;
import org.apache.commons.math3.linear.RealMatrix;

/**
 * Arithmetic operations on vectors and matrices; solve is handed on to commons-math3.
 */
public final class Arithmetics {

  /**
   * Relative tolerance of equals(Float3, Float3): a curve evaluated in float may end a few 1e-6
   * away from its start.
   */
  private static final double TOLERANCE = 1e-5;

  /**
   * No instances.
   */
  private Arithmetics() {
  }

  /**
   * Cross product a x b.
   * 
   * @precondition a != null && b != null
   */
  public static Float3 crossProd(Float3 a, Float3 b) {
    Check.nonNull(a);
    Check.nonNull(b);

    // Right-handed determinant expansion; for example (1,0,0) x (0,1,0) gives (0,0,1).
    return new Float3(a.y() * b.z() - a.z() * b.y(),
                      a.z() * b.x() - a.x() * b.z(),
                      a.x() * b.y() - a.y() * b.x());
  }

  /**
   * Equality of all components within a tolerance of 1e-5 relative to the largest component
   * magnitude (absolute below 1).
   * 
   * @precondition a != null && b != null
   */
  public static boolean equals(Float3 a, Float3 b) {
    Check.nonNull(a);
    Check.nonNull(b);

    // The tolerance grows with the largest absolute component of either vector but never falls
    // below the absolute 1e-5. For a=(100,0,0) and b=(100.0009,0,0) the scale is about 100, so the
    // limit is about 1e-3 and the difference 9e-4 still counts as equal.
    double scale = Math.max(1.0, Math.max(a.normInf(), b.normInf()));

    for (int i = 0; i < 3; i++) {
      // A single component outside the limit is enough to decide that the vectors differ.
      if (Math.abs(a.get(i) - b.get(i)) > TOLERANCE * scale) {
        return false;
      }
    }

    return true;
  }

  /**
   * Component-wise minimum of a and b, written to result; result may be a or b.
   * 
   * @precondition a, b and result have the same dimension
   */
  public static void min(Vector a, Vector b, Vector result) {
    // b and result must have the dimension of a; Check.nonNull returns its argument, so the null
    // check and the dimension read happen in one expression.
    Check.intValue(Check.nonNull(b).getDimension(), Check.nonNull(a).getDimension());
    Check.intValue(Check.nonNull(result).getDimension(), a.getDimension());

    for (int i = 0; i < a.getDimension(); i++) {
      // Each index is read before it is written, which is why result may be the same object as a
      // or b.
      result.set(i, Math.min(a.get(i), b.get(i)));
    }
  }

  /**
   * Component-wise maximum of a and b, written to result; result may be a or b.
   * 
   * @precondition a, b and result have the same dimension
   */
  public static void max(Vector a, Vector b, Vector result) {
    Check.intValue(Check.nonNull(b).getDimension(), Check.nonNull(a).getDimension());
    Check.intValue(Check.nonNull(result).getDimension(), a.getDimension());

    for (int i = 0; i < a.getDimension(); i++) {
      // Same aliasing rule as min: index i is read before it is written.
      result.set(i, Math.max(a.get(i), b.get(i)));
    }
  }

  /**
   * Difference a - b.
   * 
   * @precondition a != null && b != null && same dimension
   */
  public static Vector subtract(Vector a, Vector b) {
    return Check.nonNull(a).subtract(Check.nonNull(b));
  }

  /**
   * Matrix with ones on the diagonal and zeros elsewhere.
   */
  public static Matrix identity(int rows, int cols) {
    Matrix result = MatrixImplementation.create(rows, cols);

    // Only the leading square part gets ones; a 2x3 matrix gets ones at (0,0) and (1,1).
    for (int i = 0; i < Math.min(rows, cols); i++) {
      result.set(i, i, 1.0);
    }

    return result;
  }

  /**
   * Solves A * X = B: by LU decomposition for square A, otherwise in the least squares sense by QR
   * decomposition. A singular A throws.
   * 
   * @precondition A != null && B != null && A and B have the same number of rows
   */
  public static Matrix solve(Matrix A, Matrix B) {
    RealMatrix a = Decompositions.toRealMatrix(A);
    RealMatrix b = Decompositions.toRealMatrix(B);

    DecompositionSolver solver;
    // LU needs a square A. For a tall A the QR solver gives the least squares solution, so X has
    // as many rows as A has columns.
    if (a.isSquare()) {
      solver = new LUDecomposition(a).getSolver();
    }
    else {
      solver = new QRDecomposition(a).getSolver();
    }

    // commons-math3 throws here if A is singular or if A and B have different row counts.
    RealMatrix x = solver.solve(b);
    Matrix result = MatrixImplementation.create(x.getRowDimension(), x.getColumnDimension());

    // The entries are copied back so that callers get this package's Matrix type and not a
    // RealMatrix.
    for (int i = 0; i < x.getRowDimension(); i++) {
      for (int j = 0; j < x.getColumnDimension(); j++) {
        result.set(i, j, x.getEntry(i, j));
      }
    }

    return result;
  }
}
