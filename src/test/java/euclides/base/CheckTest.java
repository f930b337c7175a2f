/*
 * Tests that the Check helpers return their argument unchanged when it lies within inclusive
 * bounds or equals the expected value. Otherwise they must throw an unchecked exception of an
 * exact type. The helper expect runs a lambda and compares the thrown class exactly, so a subclass
 * of the expected exception fails the test.
 */
package euclides.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/** Checks pass values inside their inclusive bounds on and fail with unchecked exceptions. */
public class CheckTest {

  /** Runs the code and expects the exception type. */
  private static void expect(final Class<? extends RuntimeException> type, final Runnable code) {
    try {
      code.run();
      // fail throws AssertionError, which is an Error rather than a RuntimeException, so it
      // escapes the catch below and the test fails.
      fail("no " + type.getSimpleName());
    } catch (final RuntimeException e) {
      // The class comparison is exact, not instanceof.
      assertEquals(type, e.getClass());
    }
  }

  @Test
  public void boundsAreInclusiveAndValuesPassOn() {
    assertEquals(3, Check.intRange(3, 3, 5));
    assertEquals(5, Check.intRange(5, 3, 5));
    // Positive infinity as the upper bound lets the largest finite float pass.
    assertEquals(Float.MAX_VALUE, Check.floatRange(Float.MAX_VALUE, 0f, Float.POSITIVE_INFINITY), 0f);
    assertEquals(-1.0, Check.doubleRange(-1.0, -1.0, 1.0), 0.0);
    // Equal lower and upper bounds accept exactly that one value.
    assertEquals(7L, Check.longRange(7L, 7L, 7L));
    assertEquals("x", Check.nonNull("x"));
    Check.warning("a warning does not throw");
  }

  @Test
  public void failedChecksThrowUncheckedExceptions() {
    expect(NullPointerException.class, () -> Check.nonNull(null));
    expect(IllegalArgumentException.class, () -> Check.intRange(6, 3, 5));
    // NaN fails every comparison, so it lies in no range, not even 0 to 1.
    expect(IllegalArgumentException.class, () -> Check.floatRange(Float.NaN, 0f, 1f));
    expect(IllegalArgumentException.class, () -> Check.doubleRange(Double.NaN, 0.0, 1.0));
    expect(IllegalArgumentException.class, () -> Check.longRange(8L, 0L, 7L));
    expect(IllegalArgumentException.class, () -> Check.intValue(1, 2));
    expect(IllegalArgumentException.class, () -> Check.booleanValue(false));
    try {
      // The message overload must put the given text unchanged into the exception.
      Check.intValue(1, 2, "shader code has been modified");
      fail();
    } catch (final IllegalArgumentException e) {
      assertEquals("shader code has been modified", e.getMessage());
    }
  }
}
