/*
 * Checks GoldsteinPrice at its reported optimum, one small step away in each coordinate, and at
 * two of its domain bounds.
 */
package obvotia.benchmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import euclides.base.math.linalg.Float2;

import org.junit.Test;

/** Goldstein and Price's function has its minimum 3 at (0, -1). */
public class GoldsteinPriceTest {

    @Test
    public void minimumAtKnownOptimum() {
        final GoldsteinPrice f = new GoldsteinPrice();
        assertEquals(3.0, f.evalF(f.getOptimum()), 1e-12);
        // A step of 0.01 in either coordinate from the optimum must give a larger value.
        assertTrue(f.evalF(new Float2(0.01, -1)) > 3 && f.evalF(new Float2(0, -0.99)) > 3);
        assertEquals(-2, f.getDomainLowerBound(1), 0);
        assertEquals(2, f.getDomainUpperBound(0), 0);
    }
}
