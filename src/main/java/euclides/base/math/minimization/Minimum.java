package euclides.base.math.minimization;

import euclides.base.Check;
import euclides.base.Logger;
import euclides.base.Logging;
import euclides.base.math.FloatingPoint;

/**
 * Find minimum of function
 */
public abstract class Minimum<Domain> {

	// tolerance of X
	protected double tolX;
	/**
	 * Tolerance of f(x). tolCount counts consecutive converged steps, and tolMaximum is how many
	 * of them end the search.
	 */
	protected double tolFX;
	protected int tolCount;
	protected int tolMaximum;

	// fct counter
	protected int count;
	protected int maxCount;

	// time
	protected long time;
	protected long maxTime;

	// break flag
	protected boolean stop;

	// search information
	protected Domain x0;
	protected Domain x1;
	protected double fx0;
	protected double fx1;

	/**
	 * Create minimum search
	 */
	public Minimum() {
		// tolerance of X for convergence
		this.tolX = FloatingPoint.numericalPrecisionFloat();
		this.tolFX = FloatingPoint.numericalPrecisionFloat();
		this.tolCount = 0;
		// By default the search ends after 15 converged steps in a row.
		this.tolMaximum = 15;

		// function call counter
		this.count = 0;
		// The counter and the timer are off by default because their limits are the largest values
		// of their types.
		this.maxCount = Integer.MAX_VALUE;

		// timer
		this.time = System.currentTimeMillis();
		this.maxTime = Long.MAX_VALUE;

		// break flag
		this.stop = false;

		// initialize search information
		this.x0 = null;
		this.x1 = null;
		// NaN until initialize sets x1 and fx1 and the first step shifts them into x0 and fx0.
		this.fx0 = Double.NaN;
		this.fx1 = Double.NaN;
	}

	/**
	 * Enable convergence stop criterium: delta of x
	 * @param delta
	 */
	public void enableStopDeltaX(double delta) {
		this.tolX = Check.doubleRange(delta, 0, Double.POSITIVE_INFINITY);
	}

	/**
	 * Disable convergence stop criterium: delta of x
	 */
	public void disableStopDeltaX() {
		this.tolX = 0;
	}

	/**
	 * Enable convergence stop criterium: delta of f(x)
	 * @param delta
	 */
	public void enableStopDeltaFX(double delta) {
		this.tolFX = Check.doubleRange(delta, 0, Double.POSITIVE_INFINITY);
	}

	/**
	 * Disable convergence stop criterium: delta of f(x)
	 */
	public void disableStopDeltaFX() {
		this.tolFX = 0;
	}

	/**
	 * Enable convergence stop criterium: number of converged steps
	 * @param maximum
	 */
	public void enableStopDelta(int maximum) {
		// There is no range check. A maximum of 1 or less stops at the first converged step,
		// because tolCount is incremented before the comparison.
		this.tolMaximum = maximum;
	}

	/**
	 * Disable convergence stop criterium: number of converged steps
	 */
	public void disableStopDelta() {
		this.tolMaximum = Integer.MAX_VALUE;
	}

	/**
	 * Enable stop criterium: fct counter
	 * @param numberOfEvaluations
	 */
	public void enableStopCounter(int numberOfEvaluations) {
		// This is compared with count > maxCount after whole steps only, so a search can run past
		// the limit by up to one step's evaluations.
		this.maxCount = Check.intRange(numberOfEvaluations, 0, Integer.MAX_VALUE);
	}

	/**
	 * Disable stop criterium: fct counter
	 */
	public void disableStopCounter() {
		this.maxCount = Integer.MAX_VALUE;
	}

	/**
	 * Enable stop criterium: timer
	 * @param milliseconds
	 */
	public void enableStopTimer(long milliseconds) {
		// The elapsed time is checked only between steps, so a long step can overrun this limit.
		this.maxTime = Check.longRange(milliseconds, 0, Long.MAX_VALUE);
	}

	/**
	 * Disable stop criterium: timer
	 */
	public void disableStopTimer() {
		this.maxTime = Long.MAX_VALUE;
	}

	/**
	 * Solely functioning global stop command during running algorithm
	 */
	public void stop() {
		// This only sets a flag. The current step finishes, and the loop ends at the next goOn().
		this.stop = true;
	}

	/**
	 * BASIC STRUCTURE OF TEMPLATE METHOD
	 * Start optimization
	 */
	public Domain start() {
		// log
		LOG.debug("starting optimization process");

		// restart timer
		this.time = System.currentTimeMillis();
		// Counters and the stop flag are reset here so that start() can be called again on the same
		// object.
		this.count = 0;
		this.tolCount = 0;
		this.stop = false;

		// initialize search
		this.count += initialize();

		// log
		LOG.debug("optimization process initialized (tolX=" + this.tolX + ", tolFX=" + this.tolFX
				+ ", maxCount=" + this.maxCount + ", maxTime=" + this.maxTime + ")");

		// iteration steps
		do {
			// shift search information
			this.x0 = x1;
			// The shift has to happen before the step, so that goOn() compares the previous result
			// with the new one.
			this.fx0 = fx1;

			// search iteration
			this.count += iterationStep();

			// log
			LOG.debug("optimization step: f(x)=@, x=@", this.fx1, this.x1);
		} while (goOn());

		// conclude search
		conclude();

		// log
		LOG.debug("optimization process finished");

		// return min
		return this.x1;
	}

	/**
	 * Check whether the iteration continues
	 * @return loop continuation flag
	 */
	protected boolean goOn() {
		// stop global flag
		if (this.stop) {
			LOG.debug("optimization stopped due to STOP-flag");
			return false;
		}

		// stop timer
		long dt = System.currentTimeMillis() - time;
		if (dt > maxTime) {
			LOG.debug("optimization stopped due to time out");
			return false;
		}

		// stop counter
		if (count > maxCount) {
			LOG.debug("optimization stopped due to fct counter exceeded");
			return false;
		}

		// stop convergence
		boolean convergenceX = ((distance(x0, x1) < tolX));
		// A NaN on either side makes the comparison false, so NaN values never count as converged.
		boolean convergenceFX = (Math.abs(fx0 - fx1) < tolFX);

		// Either criterion is enough, but the steps must be consecutive. Any step that does not
		// converge resets the counter.
		if (convergenceX || convergenceFX) {
			// update tolerance counter
			this.tolCount++;

			// stop at tolerance maximum
			if (this.tolCount >= this.tolMaximum) {
				LOG.debug("optimization stopped due to X or f(X) convergence");
				return false;
			}

			// log in the last five steps
			final int tolRemaining = this.tolMaximum - this.tolCount;
			// Only the last five converged steps before the stop are logged.
			if (tolRemaining <= 5) {
				if (convergenceX) {
					if (convergenceFX) {
						LOG.debug("optimization X and f(X) convergence (level " + tolRemaining + ")");
					} else {
						LOG.debug("optimization X convergence (level " + tolRemaining + ")");
					}
				} else {
					if (convergenceFX) {
						LOG.debug("optimization f(X) convergence (level " + tolRemaining + ")");
					}
				}
			}
		} else {
			// reset tolerance counter
			this.tolCount = 0;
		}

		// continue loop
		return true;
	}

	/**
	 * ABSTRACT METHODS
	 * initialization of search
	 * @return number of fct evaluations
	 */
	protected abstract int initialize();

	/**
	 * ABSTRACT METHODS
	 * iteration method
	 * @return number of fct evaluations
	 */
	protected abstract int iterationStep();

	/**
	 * ABSTRACT METHODS
	 * conclusion of minimum search
	 */
	protected abstract void conclude();

	/**
	 * Distance
	 * @param x0 : domain
	 * @param x1 : domain
	 * @return distance ||x0 - x1||
	 */
	protected abstract double distance(Domain x0, Domain x1);

	/****************************************** LOGGING ******************************************/

	private static Logger LOG = Logging.createLog();

}
