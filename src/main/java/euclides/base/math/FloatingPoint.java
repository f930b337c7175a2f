/*
 * Compares doubles that carry only float-level accuracy. The tolerance is 16 float ulps of 1,
 * about 1.9e-6, applied relative to the larger magnitude.
 */
package euclides.base.math;

/** Comparisons of floating point numbers within the precision of float. */
public final class FloatingPoint {

  /** The machine precision of float (the distance from 1 to the next float) */
  private static final double FLOAT_EPSILON = Math.ulp(1.0f);

  /** The precision of float computations with a few operations of rounding error */
  private static final double FLOAT_PRECISION = 16 * FLOAT_EPSILON;

  /** No instances */
  private FloatingPoint() {
  }

  /** The machine precision of float */
  public static double getMachinePrecisionFloat() {
    return FLOAT_EPSILON;
  }

  /** The numerical precision of float computations, a few times the machine precision */
  public static double numericalPrecisionFloat() {
    return FLOAT_PRECISION;
  }

  /** Equality within the numerical float precision, relative to the larger magnitude and absolute near 0. */
  public static boolean equals(final double a, final double b) {
    if (a == b) {
      return true;
    }
    // The scale is never below 1, so near zero the tolerance is absolute. 1000 and 1000.001 differ
    // by 0.001 against a tolerance of about 0.0019 and count as equal, while 0 and 1e-5 do not.
    final double scale = Math.max(1.0, Math.max(Math.abs(a), Math.abs(b)));
    return Math.abs(a - b) <= FLOAT_PRECISION * scale;
  }
}
