/*
 * Checks the three built-in quantile tables: Student t and chi-square with rows for 0 to 100
 * degrees of freedom, and one standard normal row, each with 19 columns for levels 0.05 to 0.95.
 * Spot values are compared to six decimals, then every row is checked to never fall across its
 * levels.
 */
package obvotia.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import euclides.base.math.linalg.Matrix;

import org.junit.Test;

/** The built-in tables: row = degrees of freedom, column j = level (j+1)/20. */
public class QuantilesTest {

    @Test
    public void knownQuantiles() {
        final Matrix t = Quantiles.studentT_100_05();
        final Matrix chi2 = Quantiles.chiSquare_100_05();
        final Matrix normal = Quantiles.stdNormal_05();
        assertEquals(101, t.getRowDimension());
        assertEquals(19, t.getColumnDimension());
        assertEquals(101, chi2.getRowDimension());
        assertEquals(19, chi2.getColumnDimension());
        assertEquals(1, normal.getRowDimension());
        assertEquals(19, normal.getColumnDimension());

        // Column 18 is level 19/20 = 0.95; column 0 is 0.05 and column 9 is 0.5.
        assertEquals(6.313752, t.get(1, 18), 1e-6);    // t(1), p = 0.95
        assertEquals(1.812461, t.get(10, 18), 1e-6);   // t(10), p = 0.95
        assertEquals(-1.660234, t.get(100, 0), 1e-6);  // t(100), p = 0.05
        assertEquals(3.940299, chi2.get(10, 0), 1e-6); // chi2(10), p = 0.05
        assertEquals(18.307038, chi2.get(10, 18), 1e-6);
        assertEquals(99.334129, chi2.get(100, 9), 1e-6); // chi2(100), p = 0.5
        assertEquals(1.644854, normal.get(0, 18), 1e-6);
        // The median of the standard normal is exactly zero, hence the much tighter tolerance.
        assertEquals(0.0, normal.get(0, 9), 1e-12);
        assertEquals(-1.281552, normal.get(0, 1), 1e-6); // p = 0.10

        for (int r = 0; r < 101; r++) {
            for (int c = 1; c < 19; c++) {
                assertTrue(t.get(r, c - 1) <= t.get(r, c) && chi2.get(r, c - 1) <= chi2.get(r, c));
            }
        }
    }
}
