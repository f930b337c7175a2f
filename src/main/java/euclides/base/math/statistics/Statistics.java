/*
 * Feeds an array or a collection of doubles into a commons-math3 SummaryStatistics and packs the
 * minimum, maximum, mean and sample standard deviation into a Float4.
 */
package euclides.base.math.statistics;

import euclides.base.Check;
import euclides.base.math.linalg.Float4;

import java.util.Collection;

import org.apache.commons.math3.stat.descriptive.SummaryStatistics;

/** Descriptive statistics of data sets. */
public final class Statistics {

  /** No instances */
  private Statistics() {
  }

  /** Minimum, maximum, mean and (sample) standard deviation of the data, in that order. */
  public static Float4 analyzeData(final double[] data) {
    final SummaryStatistics stats = new SummaryStatistics();
    for (final double value : Check.nonNull(data)) {
      stats.addValue(value);
    }
    // For example, {1, 2, 3} gives (1, 3, 2, 1). Empty data gives NaN in every slot, and a single
    // value gives a deviation of 0.
    return analyzeData(stats);
  }

  /** Minimum, maximum, mean and (sample) standard deviation of the data, in that order. */
  public static Float4 analyzeData(final Collection<Double> data) {
    final SummaryStatistics stats = new SummaryStatistics();
    for (final Double value : Check.nonNull(data)) {
      // A null element fails on unboxing with a NullPointerException.
      stats.addValue(value);
    }
    return analyzeData(stats);
  }

  /** The four values of the summary */
  private static Float4 analyzeData(final SummaryStatistics stats) {
    return new Float4(stats.getMin(), stats.getMax(), stats.getMean(), stats.getStandardDeviation());
  }
}
