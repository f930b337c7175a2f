/*
 * Collects, for each usable neighbour, a direction angle in the tangent plane and a normal
 * curvature sample into 3x3 normal equations. It solves these with Cramer's rule through the
 * private det and replace helpers, then diagonalises the resulting symmetric 2x2 form in closed
 * form. Neighbours with no usable tangent direction or with a NaN sample are skipped.
 */
package euclides.base.math.geometry;

import euclides.base.Check;
import euclides.base.math.linalg.Float3;
import euclides.base.math.linalg.Float4;
import euclides.base.util.datastructures.Pair;

import java.util.ArrayList;

/**
 * Principal curvatures of a surface point, estimated from neighbouring points and their normals.
 * <p>
 * Each neighbour q gives the normal curvature in the tangent direction of q - p as
 * (n_q - n_p) . (q - p) / |q - p|^2, which is exact on a sphere (1/r for outward normals). Euler's
 * formula kappa(theta) = a cos^2 + 2 b cos sin + c sin^2 is fitted to these values by least
 * squares; the eigenvalues and eigenvectors of [[a, b], [b, c]] are the principal curvatures and
 * directions.
 * </p>
 */
public final class Curvature {

  /** No instances */
  private Curvature() {
  }

  /**
   * Approximated principal curvatures kappa_max and kappa_min at a point.
   *
   * @param point the surface point
   * @param normal the surface normal at the point
   * @param neighbourPoints neighbouring surface points (the point itself may be among them)
   * @param neighbourNormals the normals at the neighbouring points, in the same order
   * @return (direction of kappa_max, kappa_max) and (direction of kappa_min, kappa_min), each
   *         direction a unit tangent vector
   */
  public static Pair<Float4, Float4> curvature(final Float3 point, final Float3 normal,
      final ArrayList<Float3> neighbourPoints, final ArrayList<Float3> neighbourNormals) {
    Check.nonNull(point);
    Check.nonNull(normal);
    // Both lists must have the same length, or IllegalArgumentException is thrown; a null list
    // gives NullPointerException before the sizes are compared.
    Check.intValue(Check.nonNull(neighbourNormals).size(), Check.nonNull(neighbourPoints).size());

    final double[] n = unit(new double[] {normal.x(), normal.y(), normal.z()});

    // tangent basis e1, e2 with e1 x e2 = n
    final double[] axis = Math.abs(n[0]) < 0.9 ? new double[] {1, 0, 0} : new double[] {0, 1, 0};
    final double[] e1 = unit(subtract(axis, scale(n, dot(axis, n))));
    final double[] e2 = cross(n, e1);

    // normal equations of the least squares fit: rows (cos^2, 2 cos sin, sin^2)
    final double[][] m = new double[3][3];
    final double[] rhs = new double[3];
    double sum = 0;
    int samples = 0;
    for (int i = 0; i < neighbourPoints.size(); i++) {
      final Float3 q = neighbourPoints.get(i);
      final Float3 nq = neighbourNormals.get(i);
      final double[] d = {q.x() - point.x(), q.y() - point.y(), q.z() - point.z()};
      final double dd = dot(d, d);
      // the point itself and duplicates carry no direction
      if (dd <= 0) {
        continue;
      }
      // The offset is projected into the tangent plane only to get its angle; the curvature sample
      // below uses the full offset.
      final double[] t = subtract(d, scale(n, dot(d, n)));
      final double tt = Math.sqrt(dot(t, t));
      // A neighbour lying almost straight along the normal has no defined tangent angle, so it is
      // skipped.
      if (tt <= 1e-12 * Math.sqrt(dd)) {
        continue;
      }
      final double[] dn = subtract(unit(new double[] {nq.x(), nq.y(), nq.z()}), n);
      // On a sphere of radius 2 with outward normals, n_q - n_p equals d / 2, so kappa = 0.5 in
      // every direction.
      final double kappa = dot(dn, d) / dd;
      // NaN arises from a zero-length neighbour normal, which unit turns into NaN components.
      if (Double.isNaN(kappa)) {
        continue;
      }
      final double c = dot(t, e1) / tt;
      final double s = dot(t, e2) / tt;
      // These are the coefficients of a, b and c in Euler's formula for this direction; each
      // sample adds row times row to m and row times kappa to rhs.
      final double[] row = {c * c, 2 * c * s, s * s};
      for (int j = 0; j < 3; j++) {
        for (int k = 0; k < 3; k++) {
          m[j][k] += row[j] * row[k];
        }
        rhs[j] += row[j] * kappa;
      }
      sum += kappa;
      samples++;
    }

    double a, b, c;
    final double det = det(m);
    // Three samples are the fewest that can fix three unknowns. The determinant test also rejects
    // sample sets whose directions all lie along one line, because such rows are identical.
    if (samples >= 3 && Math.abs(det) > 1e-12) {
      a = det(replace(m, 0, rhs)) / det;
      b = det(replace(m, 1, rhs)) / det;
      c = det(replace(m, 2, rhs)) / det;
    } else {
      // too few directions: the point is taken as umbilic with the mean normal curvature
      a = samples > 0 ? sum / samples : 0;
      b = 0;
      c = a;
    }

    final double mean = 0.5 * (a + c);
    final double radius = Math.sqrt(0.25 * (a - c) * (a - c) + b * b);
    // Eigenvalues of [[a, b], [b, c]] are mean plus or minus radius, and the larger one's
    // direction lies at angle phi from e1. For example, a = 1, b = 0, c = 0.25 gives curvatures 1
    // and 0.25 with phi = 0.
    final double phi = 0.5 * Math.atan2(2 * b, a - c);
    final double[] dirMax = add(scale(e1, Math.cos(phi)), scale(e2, Math.sin(phi)));
    // The minimum direction is the maximum one turned 90 degrees in the tangent plane; both have
    // unit length because e1, e2 and n are orthonormal.
    final double[] dirMin = cross(n, dirMax);

    return new Pair<Float4, Float4>(
        new Float4(dirMax[0], dirMax[1], dirMax[2], mean + radius),
        new Float4(dirMin[0], dirMin[1], dirMin[2], mean - radius));
  }

  private static double dot(final double[] u, final double[] v) {
    return u[0] * v[0] + u[1] * v[1] + u[2] * v[2];
  }

  private static double[] cross(final double[] u, final double[] v) {
    return new double[] {u[1] * v[2] - u[2] * v[1], u[2] * v[0] - u[0] * v[2], u[0] * v[1] - u[1] * v[0]};
  }

  private static double[] add(final double[] u, final double[] v) {
    return new double[] {u[0] + v[0], u[1] + v[1], u[2] + v[2]};
  }

  private static double[] subtract(final double[] u, final double[] v) {
    return new double[] {u[0] - v[0], u[1] - v[1], u[2] - v[2]};
  }

  private static double[] scale(final double[] u, final double f) {
    return new double[] {f * u[0], f * u[1], f * u[2]};
  }

  private static double[] unit(final double[] u) {
    // A zero vector gives NaN components, since 0 times infinity is NaN.
    return scale(u, 1 / Math.sqrt(dot(u, u)));
  }

  /** Determinant of a 3x3 matrix */
  private static double det(final double[][] m) {
    return m[0][0] * (m[1][1] * m[2][2] - m[1][2] * m[2][1])
        - m[0][1] * (m[1][0] * m[2][2] - m[1][2] * m[2][0])
        + m[0][2] * (m[1][0] * m[2][1] - m[1][1] * m[2][0]);
  }

  /** Copy of the matrix with the given column replaced (Cramer's rule) */
  private static double[][] replace(final double[][] m, final int column, final double[] v) {
    final double[][] result = new double[3][];
    for (int i = 0; i < 3; i++) {
      result[i] = m[i].clone();
      result[i][column] = v[i];
    }
    return result;
  }
}
