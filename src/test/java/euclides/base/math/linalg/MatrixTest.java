/*
 * Checks determinants, ranks, inverses, solving, norms and condition numbers on DenseMatrix,
 * SparseMatrix and Float3x3, using matrices whose results can be worked out by hand. It also
 * checks Arithmetics' cross product, tolerant comparison, in-place min and max, identities and
 * least squares.
 */
package euclides.base.math.linalg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.apache.commons.math3.linear.SingularMatrixException;
import org.junit.Test;

/** Matrix algebra and decompositions of DenseMatrix, SparseMatrix and Float3x3, and Arithmetics. */
public class MatrixTest {

  /**
   * Tolerance for results that are exact in double precision apart from rounding.
   */
  private static final double EPS = 1e-9;

  /** Asserts that m * inverse is the identity */
  private static void assertIdentity(Matrix m, double eps) {
    for (int i = 0; i < m.getRowDimension(); i++) {
      for (int j = 0; j < m.getColumnDimension(); j++) {
        assertEquals("(" + i + "," + j + ")", i == j ? 1.0 : 0.0, m.get(i, j), eps);
      }
    }
  }

  @Test
  public void denseMatrixAlgebraAndDecompositions() {
    // Not symmetric, so a transposed copy would give other results. det = 2*3*4*5*6 + 1 (the
    // cycle through the corner entry).
    DenseMatrix a = new DenseMatrix(new double[][] {
        {2, 1, 0, 0, 0}, {0, 3, 1, 0, 0}, {0, 0, 4, 1, 0}, {0, 0, 0, 5, 1}, {1, 0, 0, 0, 6}});
    // The diagonal gives 2·3·4·5·6 = 720. The five corner-to-corner entries form an even cycle
    // with product 1, which adds 1.
    assertEquals(721.0, a.determinant(), EPS);
    assertEquals(5, a.rank());

    Matrix inverse = a.inverse();
    assertTrue(inverse instanceof DenseMatrix);
    assertIdentity(a.multiply(inverse), EPS);

    Matrix b = new DenseMatrix(new double[][] {{1}, {2}, {3}, {4}, {5}});
    Matrix x = Arithmetics.solve(a, b);
    assertEquals(5, x.getRowDimension());
    Matrix ax = a.multiply(x);
    for (int i = 0; i < 5; i++) {
      assertEquals(i + 1.0, ax.get(i, 0), EPS);
    }
    // add returns a new matrix, so a itself keeps 4 at (2, 2).
    DenseMatrix sum = a.add(a);
    assertEquals(8.0, sum.get(2, 2), EPS);
    assertEquals(4.0, a.get(2, 2), 0.0);

    // Singular values 4 and 3 of a 2x3 matrix.
    DenseMatrix wide = new DenseMatrix(new double[][] {{3, 0, 0}, {0, -4, 0}});
    // The largest singular value is 4, and 4/3 is the largest divided by the smallest.
    assertEquals(4.0, wide.norm2(), EPS);
    assertEquals(4.0 / 3.0, wide.condition(), EPS);
    DenseMatrix rank2 = new DenseMatrix(new double[][] {{1, 2, 3}, {2, 4, 6}, {1, 1, 1}});
    // The second row is twice the first.
    assertEquals(2, rank2.rank());

    // Arrays as ImportCSV returns them: an empty file, and ragged rows padded with zeros.
    DenseMatrix empty = new DenseMatrix(new double[0][0]);
    // An empty array becomes a 1 × 1 matrix.
    assertEquals(1, empty.getRowDimension());
    assertEquals(1, empty.getColumnDimension());
    assertEquals(1, new DenseMatrix(new double[0][4]).getRowDimension());
    DenseMatrix ragged = new DenseMatrix(new double[][] {{1}, {2, 3}});
    assertEquals(2, ragged.getColumnDimension());
    assertEquals(0.0, ragged.get(0, 1), 0.0);
    assertEquals(3.0, ragged.get(1, 1), 0.0);
  }

  @Test
  public void sparseAndFloatMatricesUseTheSameDecompositions() {
    SparseMatrix s = new SparseMatrix(new double[][] {
        {2, 0, 0, 0, 0}, {0, 3, 0, 0, 1}, {0, 0, 1, 0, 0}, {0, 0, 0, 4, 0}, {0, 1, 0, 0, 5}});
    // Row 0 gives 2, the coupled rows 1 and 4 give 3·5 − 1·1 = 14, row 2 gives 1 and row 3 gives
    // 4.
    assertEquals(2 * 14 * 4, s.determinant(), EPS);
    assertEquals(5, s.rank());
    assertIdentity(s.multiply(s.inverse()), EPS);
    SparseMatrix singular = new SparseMatrix(new double[][] {{1, 2}, {2, 4}, {0, 0}});
    // The second row is twice the first and the third is zero.
    assertEquals(1, singular.rank());

    // Singular values 4, 2 and 1.
    Float3x3 f = new Float3x3(new DenseMatrix(new double[][] {{0, 2, 0}, {1, 0, 0}, {0, 0, -4}}));
    assertEquals(4.0, f.norm2(), 1e-6);
    // 4 divided by the smallest singular value, 1.
    assertEquals(4.0, f.condition(), 1e-6);
    assertEquals(3, f.rank());
    assertIdentity(f.multiply(f.inverse()), 1e-6);
  }

  @Test
  public void inverseOfATallMatrixIsItsLeastSquaresInverse() {
    Matrix t = new DenseMatrix(new double[][] {{1, 0}, {1, 1}, {1, 2}, {1, 3}});
    // A 4 × 2 matrix has a 2 × 4 left inverse, so inverse × t is the 2 × 2 identity.
    Matrix inverse = t.inverse();
    assertEquals(2, inverse.getRowDimension());
    assertEquals(4, inverse.getColumnDimension());
    assertIdentity(inverse.multiply(t), EPS);
  }

  @Test
  public void arithmetics() {
    Float3 c = Arithmetics.crossProd(new Float3(1, 0, 0), new Float3(0, 1, 0));
    assertEquals(0.0, c.x(), 0.0);
    assertEquals(1.0, c.z(), 0.0);
    // Swapping the operands flips the sign.
    c = Arithmetics.crossProd(new Float3(0, 1, 0), new Float3(1, 0, 0));
    assertEquals(-1.0, c.z(), 0.0);

    // A closed curve of radius 11 evaluated in float ends a few 1e-6 away from its start.
    assertTrue(Arithmetics.equals(new Float3(11, 0, 5), new Float3(11.000007, 7e-6, 5)));
    // The tolerance accepts a gap of about 7e-6 and rejects one of 1e-3.
    assertFalse(Arithmetics.equals(new Float3(1, 0, 0), new Float3(1, 1e-3, 0)));

    // The output is the first argument, as in Group's bounding boxes.
    Float3 min = new Float3(1, 5, 3);
    // The output is also the first input, so the componentwise minimum of (1, 5, 3) and (2, 4, −1)
    // overwrites min with (1, 4, −1).
    Arithmetics.min(min, new Float3(2, 4, -1), min);
    Float3 max = new Float3(1, 5, 3);
    Arithmetics.max(max, new Float3(2, 4, -1), max);
    assertEquals("[1.0, 4.0, -1.0]", min.toString());
    assertEquals("[2.0, 5.0, 3.0]", max.toString());

    Matrix id = Arithmetics.identity(2, 3);
    assertEquals("[[1.0, 0.0, 0.0], [0.0, 1.0, 0.0]]", id.toString());
    // A 3 × 3 identity is created as a Float3x3.
    assertSame(Float3x3.class, Arithmetics.identity(3, 3).getClass());
    // 5 = √(3² + 4²), so the second operand changes nothing.
    assertEquals(5.0, Arithmetics.subtract(new DenseVector(new double[] {3, 4, 0, 0, 0}),
        new DenseVector(5)).norm2(), EPS);

    // Least squares line through four points: y = 1.03 + 1.98 t.
    Matrix t = new DenseMatrix(new double[][] {{1, 0}, {1, 1}, {1, 2}, {1, 3}});
    Matrix y = new DenseMatrix(new double[][] {{1}, {3.1}, {4.9}, {7}});
    Matrix line = Arithmetics.solve(t, y);
    assertEquals(1.03, line.get(0, 0), EPS);
    assertEquals(1.98, line.get(1, 0), EPS);

    try {
      // The second row is twice the first, so the matrix is singular and inverse must throw.
      new DenseMatrix(new double[][] {{1, 2, 3, 4, 5}, {2, 4, 6, 8, 10}, {0, 0, 1, 0, 0},
          {0, 0, 0, 1, 0}, {0, 0, 0, 0, 1}}).inverse();
      fail("singular matrix inverted");
    } catch (SingularMatrixException e) {
      // expected
    }
  }
}
