/*
 * Static helpers for clamping a value and for taking the minimum or maximum of three values, built
 * from nested Math.min and Math.max calls.
 */
package euclides.base.math;

/** Small numeric helpers. */
public final class Maths {

  /** No instances */
  private Maths() {
  }

  /** The value limited to [min, max] */
  public static int clamp(final int min, final int max, final int value) {
    // The value is the last argument: clamp(0, 10, 12) gives 10 and clamp(0, 10, -3) gives 0. If
    // min exceeds max, the result is always min.
    return Math.max(min, Math.min(max, value));
  }

  /** The value limited to [min, max] */
  public static double clamp(final double min, final double max, final double value) {
    return Math.max(min, Math.min(max, value));
  }

  /** The minimum of three values */
  public static int min(final int a, final int b, final int c) {
    return Math.min(a, Math.min(b, c));
  }

  /** The maximum of three values */
  public static double max(final double a, final double b, final double c) {
    return Math.max(a, Math.max(b, c));
  }
}
