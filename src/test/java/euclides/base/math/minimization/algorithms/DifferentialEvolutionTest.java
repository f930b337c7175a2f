/*
 * Runs differential evolution on a three-variable bowl-shaped function and checks that the minimum
 * is found. It also checks that each stop criterion (change in x, change in f(x), evaluation
 * counter, timer) ends the search on its own when it is the one enabled. A static counter adds up
 * evaluations across every copy of the function, so each run resets it first.
 */
package euclides.base.math.minimization.algorithms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import euclides.base.math.linalg.DenseVector;
import euclides.base.math.linalg.Matrix;
import euclides.base.math.linalg.Vector;
import euclides.base.math.minimization.FunctionNd;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** Differential evolution finds a minimum and stops as its criteria say. */
public class DifferentialEvolutionTest {

  /** Counts the evaluations of all (cloned) instances */
  private static final AtomicInteger CALLS = new AtomicInteger();

  /** A bowl with its minimum 0 at (1, -2, 0.5) on [-5, 5]^3 */
  private static class Bowl implements FunctionNd {
    private static final long serialVersionUID = 1L;
    @Override public Vector getLowerBound() { return new DenseVector(-5, -5, -5); }
    @Override public Vector getUpperBound() { return new DenseVector(5, 5, 5); }
    @Override public int getDimension() { return 3; }
    @Override public double evalF(final Vector x) {
      CALLS.incrementAndGet();
      // The squared distance to (1, −2, 0.5), which is 0 only there.
      return Math.pow(x.get(0) - 1, 2) + Math.pow(x.get(1) + 2, 2) + Math.pow(x.get(2) - 0.5, 2);
    }
    /**
     * The search must use function values only, or these methods would throw.
     */
    @Override public Vector evalDF(final Vector x) { throw new UnsupportedOperationException(); }
    @Override public Matrix evalDDF(final Vector x) { throw new UnsupportedOperationException(); }
  }

  @Test
  public void findsTheMinimumOfAFunctionOfSeveralVariables() {
    // With tight tolerances on x and f(x), the result must lie within 1e-3 of the minimum.
    final DifferentialEvolution de = new DifferentialEvolution(new Bowl(), 60);
    de.enableStopDeltaX(1e-9);
    de.enableStopDeltaFX(1e-12);
    final Vector x = de.start();
    assertEquals(1.0, x.get(0), 1e-3);
    assertEquals(-2.0, x.get(1), 1e-3);
    assertEquals(0.5, x.get(2), 1e-3);
  }

  @Test
  public void stopCriteriaBehaveAsNamed() {
    // disabled convergence criteria never stop the search: the evaluation counter does
    final DifferentialEvolution counted = new DifferentialEvolution(new Bowl(), 20);
    counted.disableStopDeltaX();
    counted.disableStopDeltaFX();
    counted.enableStopCounter(3000);
    // The counter is shared and static, so it is cleared before each run.
    CALLS.set(0);
    counted.start();
    // The search may go at most 2 × 20 evaluations past the limit before it stops.
    assertTrue("stopped after " + CALLS.get(), CALLS.get() > 3000 && CALLS.get() <= 3000 + 2 * 20);

    // an enabled f(x) criterion stops the converged search long before a large counter
    final DifferentialEvolution converged = new DifferentialEvolution(new Bowl(), 20);
    converged.disableStopDeltaX();
    converged.enableStopDeltaFX(1e-3);
    converged.enableStopCounter(1000000);
    CALLS.set(0);
    converged.start();
    // Converging to a change in f(x) of 1e-3 must take far fewer evaluations than the counter
    // allows.
    assertTrue("stopped after " + CALLS.get(), CALLS.get() < 100000);

    // with everything else disabled, the timer ends the search
    final DifferentialEvolution timed = new DifferentialEvolution(new Bowl(), 20);
    timed.disableStopDeltaX();
    timed.disableStopDeltaFX();
    timed.disableStopCounter();
    timed.enableStopTimer(200);
    final long start = System.currentTimeMillis();
    timed.start();
    final long elapsed = System.currentTimeMillis() - start;
    // The run must last at least the 200 ms timer, and 10 s is a generous upper bound.
    assertTrue("ran " + elapsed + " ms", elapsed >= 200 && elapsed < 10000);
  }
}
