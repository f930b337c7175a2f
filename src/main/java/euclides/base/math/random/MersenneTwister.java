/*
 * Extends the commons-math3 Mersenne Twister with a seeded constructor and one generator, shared
 * by the whole process, for standard normal draws.
 */
package euclides.base.math.random;

/** The Mersenne Twister pseudo random generator (commons-math3), with one shared generator for Gaussian numbers. */
public class MersenneTwister extends org.apache.commons.math3.random.MersenneTwister {

  /** Serialization */
  private static final long serialVersionUID = 20131031L;

  /** The shared generator */
  private static final MersenneTwister SHARED = new MersenneTwister(System.nanoTime());

  /** Constructor with a seed */
  public MersenneTwister(final long seed) {
    super(seed);
  }

  /** The next normally distributed number (mean 0, deviation 1) of the shared generator */
  public static double getNextGaussian() {
    // Every draw changes the generator's state, so concurrent callers take turns on the shared
    // instance. It is seeded from System.nanoTime, so its sequences differ from run to run.
    synchronized (SHARED) {
      return SHARED.nextGaussian();
    }
  }
}
