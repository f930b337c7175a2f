/*
 * Computes the quantile tables from Apache Commons Math distributions when they are called,
 * instead of reading them from files. Each public method builds a fresh array and fills row k with
 * the inverse cumulative distribution at the 19 levels for k degrees of freedom. It then wraps the
 * array in a DenseMatrix. level maps a column index to its probability.
 */
package obvotia.math;

import euclides.base.math.linalg.DenseMatrix;
import euclides.base.math.linalg.Matrix;

import org.apache.commons.math3.distribution.ChiSquaredDistribution;
import org.apache.commons.math3.distribution.NormalDistribution;
import org.apache.commons.math3.distribution.TDistribution;

/**
 * Built-in quantile tables, used when no tables are imported. They have the layout the Estimator
 * reads: the row index is the degree of freedom (row 0 is 0 degrees of freedom), and column j
 * holds the quantile of the level p = (j+1)/(C+1) for C columns, so each row is non-decreasing.
 * The tables hold 19 levels p = 0.05, 0.10, ..., 0.95.
 */
public final class Quantiles {

    /**
     * largest degree of freedom of the Student's t and chi-square tables
     */
    private static final int DEGREES_OF_FREEDOM = 100;

    /**
     * number of levels (columns): p = 0.05 ... 0.95
     */
    private static final int LEVELS = 19;

    private Quantiles() {
    }

    /**
     * Level of column j
     */
    private static double level(int j) {
        // j = 0 gives 1/20 = 0.05, j = 9 gives 0.5 and j = 18 gives 0.95. The levels never reach 0
        // or 1, where the inverse distributions are infinite.
        return (j + 1.0) / (LEVELS + 1.0);
    }

    /**
     * Quantiles of Student's t for 0..100 degrees of freedom and the levels 0.05..0.95. The t
     * distribution is undefined for 0 degrees of freedom, so row 0 repeats row 1.
     *
     * @return 101 x 19 table
     */
    public static Matrix studentT_100_05() {
        final double[][] table = new double[DEGREES_OF_FREEDOM + 1][LEVELS];
        // The loop starts at 1 because TDistribution needs a positive degree of freedom.
        for (int k = 1; k <= DEGREES_OF_FREEDOM; k++) {
            final TDistribution t = new TDistribution(k);
            for (int j = 0; j < LEVELS; j++) {
                // For every k, the column at level 0.5 is 0 by symmetry, and columns j and 18 - j
                // are negatives of each other.
                table[k][j] = t.inverseCumulativeProbability(level(j));
            }
        }
        // clone gives row 0 its own array instead of an alias of row 1.
        table[0] = table[1].clone();
        return new DenseMatrix(table);
    }

    /**
     * Quantiles of the chi-square distribution for 0..100 degrees of freedom and the levels
     * 0.05..0.95. With 0 degrees of freedom all mass lies at 0, so row 0 holds zeros.
     *
     * @return 101 x 19 table
     */
    public static Matrix chiSquare_100_05() {
        final double[][] table = new double[DEGREES_OF_FREEDOM + 1][LEVELS];
        for (int k = 1; k <= DEGREES_OF_FREEDOM; k++) {
            final ChiSquaredDistribution chi2 = new ChiSquaredDistribution(k);
            for (int j = 0; j < LEVELS; j++) {
                table[k][j] = chi2.inverseCumulativeProbability(level(j));
            }
        }
        // Row 0 is never written and keeps Java's default zeros.
        return new DenseMatrix(table);
    }

    /**
     * Quantiles of the standard normal distribution for the levels 0.05..0.95.
     *
     * @return 1 x 19 table
     */
    public static Matrix stdNormal_05() {
        // The table has one row, since the standard normal has no degrees of freedom. Column 9
        // holds 0 and column 18 about 1.645.
        final double[][] table = new double[1][LEVELS];
        final NormalDistribution normal = new NormalDistribution();
        for (int j = 0; j < LEVELS; j++) {
            table[0][j] = normal.inverseCumulativeProbability(level(j));
        }
        return new DenseMatrix(table);
    }
}
