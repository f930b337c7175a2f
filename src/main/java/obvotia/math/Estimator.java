package obvotia.math;

import euclides.base.Check;
import euclides.base.math.Maths;
import euclides.base.math.linalg.Float2;
import euclides.base.math.linalg.Matrix;
import euclides.base.math.linalg.Vector;

/**
 * Confidence bounds for the mean, variance and extremes of a sample. Quantiles are read from
 * caller-supplied tables whose row index is the degree of freedom and whose columns are levels.
 */
public final class Estimator {

    private Estimator() {
    }

    /**
     * Estimate the sample mean
     */
    public static double sampleMean(final Vector data) {
        return sampleMean(Check.nonNull(data).getCopy());
    }

    /**
     * Estimate the sample mean
     */
    public static double sampleMean(final double[] data) {
        double sum = 0.0;
        final int dim = Check.nonNull(data).length;
        for (int i = 0; i < dim; ++i) {
            sum += data[i];
        }
        // An empty array yields 0.0/0, which is NaN.
        return sum / dim;
    }

    /**
     * Estimate the sample variance
     */
    public static double sampleVariance(final Vector data) {
        return sampleVariance(Check.nonNull(data).getCopy());
    }

    /**
     * Estimate the sample variance
     */
    public static double sampleVariance(final double[] data) {
        double sum = 0.0;
        final int dim = Check.nonNull(data).length;

        final double mean = sampleMean(data);
        for (int i = 0; i < dim; ++i) {
            sum += (data[i] - mean) * (data[i] - mean);
        }

        // Divides by n, not n-1: {1,2,3} gives 2/3. The variance bounds below rely on n*s2 being
        // the plain sum of squared deviations.
        return sum / dim;
    }

    /**
     * Largest value of the sample
     */
    public static double sampleMaximum(final Vector data) {
        return sampleMaximum(Check.nonNull(data).getCopy());
    }

    /**
     * Largest value of the sample, NaN for an empty sample
     */
    public static double sampleMaximum(final double[] data) {
        final int dim = Check.nonNull(data).length;
        if (dim == 0) {
            return Double.NaN;
        }

        double max = data[0];
        for (int i = 0; i < dim; ++i) {
            // A NaN entry propagates through Math.max and makes the result NaN.
            max = Math.max(data[i], max);
        }

        return max;
    }

    /**
     * Two sided estimator of the mean
     */
    public static Float2 meanEstimatorFinite(final Vector data, final double level, final Matrix studentT) {
        return meanEstimatorFinite(data.getCopy(), level, studentT);
    }

    /**
     * Two sided estimator of the mean
     *
     * @param data Finite data
     * @param level Confidence level on the estimation \in [0,1]
     * @param studentT Student function
     */
    public static Float2 meanEstimatorFinite(final double[] data, final double level, final Matrix studentT) {
        Check.nonNull(data);
        Check.nonNull(studentT);
        Check.doubleRange(level, 0, 1);

        final int n = data.length;
        // Two-sided, so level 0.9 reads the 0.95 quantile. Row n-1 is read, so the table needs at
        // least n rows.
        final double z0 = quantileOneSided(0.5 + level / 2.0, n - 1, studentT);
        final double x_ = sampleMean(data);
        final double s2 = sampleVariance(data);
        return new Float2(x_ - z0 * Math.sqrt(s2 / n), x_ + z0 * Math.sqrt(s2 / n));
    }

    /**
     * One sided estimator of the mean
     */
    public static double meanEstimatorNegativeInfinity(final Vector data, final double level, final Matrix studentT) {
        return meanEstimatorNegativeInfinity(data.getCopy(), level, studentT);
    }

    /**
     * One sided estimator of the mean
     */
    public static double meanEstimatorNegativeInfinity(final double[] data, final double level, final Matrix studentT) {
        Check.nonNull(data);
        Check.nonNull(studentT);
        Check.doubleRange(level, 0, 1);

        final int n = data.length;
        // Gives the upper bound x̄ + z·s/√n, i.e. the interval (-∞, bound].
        final double z0 = quantileOneSided(level, n - 1, studentT);
        final double x_ = sampleMean(data);
        final double s2 = sampleVariance(data);
        return x_ + z0 * Math.sqrt(s2 / n);
    }

    /**
     * One sided estimator of the mean
     */
    public static double meanEstimatorPositiveInfinity(final Vector data, final double level, final Matrix studentT) {
        return meanEstimatorPositiveInfinity(data.getCopy(), level, studentT);
    }

    /**
     * One sided estimator of the mean
     */
    public static double meanEstimatorPositiveInfinity(final double[] data, final double level, final Matrix studentT) {
        Check.nonNull(data);
        Check.nonNull(studentT);
        Check.doubleRange(level, 0, 1);

        final int n = data.length;
        // Gives the lower bound x̄ - z·s/√n, i.e. the interval [bound, +∞).
        final double z0 = quantileOneSided(level, n - 1, studentT);
        final double x_ = sampleMean(data);
        final double s2 = sampleVariance(data);
        return x_ - z0 * Math.sqrt(s2 / n);
    }

    /**
     * Two sided estimator of the variance
     */
    public static Float2 varianceEstimatorFinite(final Vector data, final double level, final Matrix chiSquare) {
        return varianceEstimatorFinite(data.getCopy(), level, chiSquare);
    }

    /**
     * Two sided estimator of the variance
     */
    public static Float2 varianceEstimatorFinite(final double[] data, final double level, final Matrix chiSquare) {
        Check.nonNull(data);
        Check.nonNull(chiSquare);
        Check.doubleRange(level, 0, 1);

        final int n = data.length;
        // Uses row n here, not n-1. The larger quantile z2 yields the lower bound and z1 the upper
        // one.
        final Float2 z = quantileTwoSided(level, n, chiSquare);
        final double z1 = z.get(0);
        final double z2 = z.get(1);
        final double s2 = sampleVariance(data);
        return new Float2(n * s2 / z2, n * s2 / z1);
    }

    /**
     * one sided estimator of the variance
     */
    public static double varianceEstimatorNegativeInfinity(final Vector data, final double level, final Matrix chiSquare) {
        return varianceEstimatorNegativeInfinity(data.getCopy(), level, chiSquare);
    }

    /**
     * one sided estimator of the variance
     */
    public static double varianceEstimatorNegativeInfinity(final double[] data, final double level, final Matrix chiSquare) {
        Check.nonNull(data);
        Check.nonNull(chiSquare);
        Check.doubleRange(level, 0, 1);

        final int n = data.length;
        // Reads the quantile at 1-level: level 0.95 reads the 0.05 quantile. That small divisor
        // makes this the upper variance bound.
        final double z0 = quantileOneSided(1 - level, n, chiSquare);
        final double s2 = sampleVariance(data);
        return n * s2 / z0;
    }

    /**
     * One sided estimator of the variance
     */
    public static double varianceEstimatorPositiveInfinity(final Vector data, final double level, final Matrix chiSquare) {
        return varianceEstimatorPositiveInfinity(data.getCopy(), level, chiSquare);
    }

    /**
     * One sided estimator of the variance
     */
    public static double varianceEstimatorPositiveInfinity(final double[] data, final double level, final Matrix chiSquare) {
        Check.nonNull(data);
        Check.nonNull(chiSquare);
        Check.doubleRange(level, 0, 1);

        final int n = data.length;
        // Reads the quantile at level itself, a large divisor, so this is the lower variance
        // bound.
        final double z0 = quantileOneSided(level, n, chiSquare);
        final double s2 = sampleVariance(data);
        return n * s2 / z0;
    }

    /**
     * Maximum estimator from a sample
     *
     * @param data distribution sample of function values
     * @param level Confidence level on the estimation \in [0,1]
     * @param studentT Student function
     * @param chiSquare ChiSquare function
     * @param stdNormal Standard normal function
     */
    public static double maximumEstimator(final Vector data, final double level, final Matrix studentT, final Matrix chiSquare, final Matrix stdNormal) {
        return maximumEstimator(data.getCopy(), level, studentT, chiSquare, stdNormal);
    }

    /**
     * Maximum estimator from a sample
     *
     * @param data distribution sample of function values
     * @param level Confidence level on the estimation \in [0,1]
     * @param studentT Student function
     * @param chiSquare ChiSquare function
     * @param stdNormal Standard normal function
     */
    public static double maximumEstimator(final double[] data, final double level, final Matrix studentT, final Matrix chiSquare, final Matrix stdNormal) {
        Check.nonNull(data);
        Check.nonNull(studentT);
        Check.nonNull(chiSquare);
        Check.nonNull(stdNormal);
        Check.doubleRange(level, 0, 1);

        final double n = data.length;
        // Each sub-level is the cube root so that the three together keep the overall level: 0.9
        // gives 0.9655, and 0.9655³ ≈ 0.9.
        final double level3 = Math.pow(level, 1.0 / 3.0);       //we reduce by a third the confidence levels of the sub estimations
        double sampleMaximum = Double.NEGATIVE_INFINITY;
        // Empty data leaves sampleMaximum at -∞.
        for (int i = 0; i < n; ++i) {
            sampleMaximum = sampleMaximum < data[i] ? data[i] : sampleMaximum;
        }
        final double mean = meanEstimatorNegativeInfinity(data, level3, studentT);
        final double variance = varianceEstimatorNegativeInfinity(data, level3, chiSquare);
        // Reads row 0 of stdNormal, since the normal table has no degrees of freedom.
        final double z = quantileOneSided(level3, 0, stdNormal);
        // The result is never below 1.1 times the sample maximum.
        return Math.max(mean + z * Math.sqrt(variance), 1.1 * sampleMaximum);
    }

    /**
     * Minimum estimator from a sample
     *
     * @param data distribution sample of function values
     * @param level Confidence level on the estimation \in [0,1]
     * @param studentT Student function
     * @param chiSquare ChiSquare function
     * @param stdNormal Standard normal function
     */
    public static double minimumEstimator(final Vector data, final double level, final Matrix studentT, final Matrix chiSquare, final Matrix stdNormal) {
        return minimumEstimator(data.getCopy(), level, studentT, chiSquare, stdNormal);
    }

    /**
     * Minimum estimator from a sample
     *
     * @param data distribution sample of function values
     * @param level Confidence level on the estimation \in [0,1]
     * @param studentT Student function
     * @param chiSquare ChiSquare function
     * @param stdNormal Standard normal function
     */
    public static double minimumEstimator(final double[] data, final double level, final Matrix studentT, final Matrix chiSquare, final Matrix stdNormal) {
        Check.nonNull(data);
        Check.nonNull(studentT);
        Check.nonNull(chiSquare);
        Check.nonNull(stdNormal);
        Check.doubleRange(level, 0, 1);

        final double n = data.length;
        final double level3 = Math.pow(level, 1.0 / 3.0);       //we reduce by a third the confidence levels of the sub estimations
        double sampleMinimum = Double.POSITIVE_INFINITY;
        for (int i = 0; i < n; ++i) {
            sampleMinimum = sampleMinimum > data[i] ? data[i] : sampleMinimum;
        }
        final double mean = meanEstimatorPositiveInfinity(data, level3, studentT);
        final double variance = varianceEstimatorNegativeInfinity(data, level3, chiSquare);
        final double z = quantileOneSided(level3, 0, stdNormal);
        // The result is never above the sample minimum.
        return Math.min(mean - z * Math.sqrt(variance), sampleMinimum);
    }

    /**
     * <p> The maximum estimator can be tuned by attending the second condition
     * of the Gumbel Tail Property (GTP) </p> <p> This estimator does not need
     * to assume a normal distribution of the goal function </p>
     *
     * @param data distribution sample of function values
     * @param level Confidence level on the estimation \in [0,1]
     */
    public static double maximumEstimatorGTP(final Vector data, final double level) {
        return maximumEstimatorGTP(data.getCopy(), level);
    }

    /**
     * <p> The maximum estimator can be tuned by attending the second condition
     * of the Gumbel Tail Property (GTP) </p> <p> This estimator does not need
     * to assume a normal distribution of the goal function </p>
     *
     * @param data distribution sample of function values
     * @param level Confidence level on the estimation \in [0,1]
     */
    public static double maximumEstimatorGTP(final double[] data, final double level) {
        Check.nonNull(data);
        Check.doubleRange(level, 0, 1);

        final int k = data.length;
        final double m = sampleMaximum(data);
        // For level 0.9 and k=10 the factor is 10^0.1 ≈ 1.259. Level 1 divides by zero and gives
        // Infinity, and k=0 makes sampleMaximum return NaN.
        final double confidence = Math.pow(1.0 / (1 - level), 1.0 / k);
        // Math.max keeps the factor at least 1, so a positive maximum is never shrunk.
        return m * Math.max(confidence, 1);
    }

    /**
     * Looks up a quantile in the table, interpolating linearly between columns
     *
     * @param level Confidence level on the estimation \in [0,1]
     * @param degreeOfFreedom row of the table
     * @param quantiles Quantiles for the function
     */
    private static double quantileOneSided(double level, int degreeOfFreedom, final Matrix quantiles) {
        Check.doubleRange(level, 0, 1);
        Check.nonNull(quantiles);
        Check.intRange(quantiles.getColumnDimension(), 2, Integer.MAX_VALUE);
        Check.intRange(degreeOfFreedom, 0, quantiles.getRowDimension() - 1);

        //find the index of the closest value on the matrix "quantiles"
        final double matrixEntry = -1 + level * (quantiles.getColumnDimension() + 1.0);
        // Levels outside the first and last column clamp to the edge column; there is no
        // extrapolation.
        final int matrixEntryLow = Maths.clamp(0, quantiles.getColumnDimension() - 1, (int) Math.floor(matrixEntry));
        final int matrixEntryHigh = Maths.clamp(0, quantiles.getColumnDimension() - 1, (int) Math.ceil(matrixEntry));

        //the value is on one of the entries
        if (matrixEntryLow == matrixEntryHigh) {
            return quantiles.get(degreeOfFreedom, matrixEntryLow);

            //the value is between two entries. We perform the linear interpolation
        } else {
            // Here low and high differ by exactly one, so t lies strictly between 0 and 1.
            final double t = matrixEntry - matrixEntryLow;
            // As in the index clamps above, the first argument is the lower bound, so table rows
            // are expected to be non-decreasing.
            final double interpolation = (1 - t) * quantiles.get(degreeOfFreedom, matrixEntryLow) + t * quantiles.get(degreeOfFreedom, matrixEntryHigh);

            //clamp to stay within the low-high boundaries
            return Maths.clamp(quantiles.get(degreeOfFreedom, matrixEntryLow),
                    quantiles.get(degreeOfFreedom, matrixEntryHigh), interpolation);
        }
    }

    /**
     * Lower and upper quantiles of a symmetric interval
     *
     * @param level Confidence level on the estimation \in [0,1]
     */
    private static Float2 quantileTwoSided(double level, int degreeOfFreedom, final Matrix quantiles) {
        Check.doubleRange(level, 0, 1);

        // Level 0.9 gives the quantiles at 0.05 and 0.95.
        final double z1 = 0.5 - level / 2.0;
        final double z2 = 0.5 + level / 2.0;
        return new Float2(quantileOneSided(z1, degreeOfFreedom, quantiles),
                quantileOneSided(z2, degreeOfFreedom, quantiles));
    }
}
