/*
 * Argument checks that either return the checked value unchanged, so a call can wrap an expression
 * in place, or throw an unchecked exception; all range checks include both ends. Each overload
 * without a message builds a default one naming the value and bounds, then delegates to the
 * overload that takes a message. warning never throws; it only logs through a logger from
 * Logging.createLog().
 */
package euclides.base;

/** Checks of arguments and preconditions.<BR>
 * A failed check throws an unchecked exception (NullPointerException for null, IllegalArgumentException otherwise);
 * a warning is only logged.
 */
public final class Check {

  /** No instances */
  private Check() {
  }

  /** Checks that the object is not null and returns it. */
  public static <T> T nonNull(final T object) {
    if (object == null) {
      throw new NullPointerException("object must not be null");
    }
    return object;
  }

  /** Checks that the value lies in [min, max] and returns it. */
  public static int intRange(final int value, final int min, final int max) {
    // Both bounds count as inside: intRange(5, 0, 5) returns 5, while intRange(6, 0, 5) throws. If
    // min exceeds max, no value passes.
    if ((value < min) || (value > max)) {
      throw new IllegalArgumentException("value " + value + " not in [" + min + ", " + max + "]");
    }
    return value;
  }

  /** Checks that the value lies in [min, max] and returns it. */
  public static long longRange(final long value, final long min, final long max) {
    if ((value < min) || (value > max)) {
      throw new IllegalArgumentException("value " + value + " not in [" + min + ", " + max + "]");
    }
    return value;
  }

  /** Checks that the value lies in [min, max] (NaN fails) and returns it. */
  public static float floatRange(final float value, final float min, final float max) {
    // The test is the negation of an in-range test because every comparison with NaN is false, so
    // NaN fails here; the form value < min || value > max would let NaN through. Infinite bounds
    // work: floatRange(v, 0, Float.POSITIVE_INFINITY) accepts every non-negative v.
    if (!((value >= min) && (value <= max))) {
      throw new IllegalArgumentException("value " + value + " not in [" + min + ", " + max + "]");
    }
    return value;
  }

  /** Checks that the value lies in [min, max] (NaN fails) and returns it. */
  public static double doubleRange(final double value, final double min, final double max) {
    return doubleRange(value, min, max, "value " + value + " not in [" + min + ", " + max + "]");
  }

  /** Checks that the value lies in [min, max] (NaN fails) and returns it, else fails with the message. */
  public static double doubleRange(final double value, final double min, final double max, final String msg) {
    // The same negated form as floatRange, with the caller's message used in place of the default
    // text.
    if (!((value >= min) && (value <= max))) {
      throw new IllegalArgumentException(msg);
    }
    return value;
  }

  /** Checks that the value equals the expected one and returns it. */
  public static int intValue(final int value, final int expected) {
    return intValue(value, expected, "value " + value + " differs from " + expected);
  }

  /** Checks that the value equals the expected one and returns it, else fails with the message. */
  public static int intValue(final int value, final int expected, final String msg) {
    if (value != expected) {
      throw new IllegalArgumentException(msg);
    }
    return value;
  }

  /** Checks that the condition holds. */
  public static void booleanValue(final boolean condition) {
    booleanValue(condition, "condition does not hold");
  }

  /** Checks that the condition holds, else fails with the message. */
  public static void booleanValue(final boolean condition, final String msg) {
    if (!condition) {
      throw new IllegalArgumentException(msg);
    }
  }

  /** Logs a warning; it does not throw. */
  public static void warning(final String msg) {
    // The logger is created per warning, so the logging settings in force at that time apply.
    Logging.createLog().warn(msg);
  }
}
