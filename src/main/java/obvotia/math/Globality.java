package obvotia.math;

import euclides.base.Check;
import euclides.base.ProgressListener;
import euclides.base.math.FloatingPoint;
import euclides.base.math.Maths;
import euclides.base.math.linalg.DenseVector;
import euclides.base.math.linalg.Float4;
import euclides.base.math.linalg.Matrix;
import euclides.base.math.linalg.Vector;
import euclides.base.math.statistics.Statistics;
import euclides.base.parallel.Parallel;
import euclides.base.parallel.Processor;
import euclides.base.util.datastructures.KDTree;
import euclides.base.util.exporter.Reporter;

import obvotia.ObvoTia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Calculates the probability of globality for a given set of evaluations.
 * 
 */
public final class Globality
{


/* ***************************************************************************
 * Private Helper Class
 * ***************************************************************************
 */


/**
 * Represents a region in the function domain around a sampled point x.
 * 
 * The remaining attributes are constructed in this class.
 */
private static class Region
{
	/**
	 * The central point of this region.
	 */
	protected Vector x = null;
	
	/**
	 * The function value f(X).
	 */
	protected double fx = Double.NaN;
	
	/**
	 * The extent of this region represented by an epsilon set; each
	 * component is the distance from x to the border of the region along
	 * the corresponding sampling direction.
	 */
	protected Vector volume = null;
	
	/**
	 * The L nearest neighbors of this region.
	 */
	protected int[] neighbors = null;
	
	/**
	 * The estimation of the local Lipschitz constant.
	 */
	protected double lipschitzEstimation = Double.NaN;
	
	/**
	 * The confidence of the Lipschitz estimation; the highest confidence
	 * for which the estimated maximum gradient stays below
	 * (f - fMin) / (mean neighbor distance) is used, or 0 if there is none.
	 * A region with confidence 0 does not contribute to the volume.
	 */
	protected double lipschitzConfidence = Double.NaN;
	
	/**
	 * The volume of the partitioning cell computed from the 'volume' set and
	 * the Lipschitz constant.
	 */
	protected double lipschitzVolume = Double.NaN;
	
	
	/**
	 * Constructor of the class.
	 * @param identifier id of this region
	 */
	protected Region(int identifier)
	{
		this.id = identifier;
	}

	
	/**
	 * The ID of this region.
	 */
	protected final int id;
	
	}

	
/* ***************************************************************************
 * Public Interface
 * ***************************************************************************
 */


/**
 * Calculates the 'probability of globality' using a data based
 * Lipschitz estimation.
 * 
 * @param evaluations	data points: x_i with f(x_i)
 * 						as matrix row: (x_1, ..., x_n, f(x))
 * @param domain		boundaries of search space
 * 						as array: ((b_1,0, ..., b_n,0), (b_1,1, ..., b_n,1))
 * @param studentTQuantile				student-T-quantile-matrix TClr[l,r]
 * @param chiSquareQuantile				chi-sqare-quantile-matrix Chi[l,r]
 * @param stdNormalQuantile				std-normal-quantile-vector Gauss[l]
 * @param epsilonSet	epsilon directions in n-dimensional space R^n,
 * 						each direction is unity vector as row
 * @param shortReport	pointer to optional report
 * @param longReport	pointer to optional detailed report 
 * @param progressListener listener for progress messages (must not be
 * 						   <code>null</code>)
 * @return the result of 'probability of globality', a value within the
 * 		   range [0..1]
 */
@SuppressWarnings("boxing")
public static double calculate(final Matrix evaluations,
                               final Matrix domain,
                               final Matrix studentTQuantile,
                               final Matrix chiSquareQuantile,
                               final Matrix stdNormalQuantile,
                               final Matrix epsilonSet,
                               			Reporter shortReport,
						                Reporter longReport,
						       final	ProgressListener progressListener)
{
//local variables shared with the parallel processors
Matrix samplingDirections;
ArrayList<Region> regions;
int cpus;
final double samplingMinimum;
final AtomicInteger progressCounterVoronoi;
final AtomicInteger progressNearestNeighbors;
final AtomicInteger progressLipschitz;
final AtomicInteger progressRange;
final ProgressListener progress;
final int dimension;
final int sampling;
final int kNearest;
final double maxConfidence;
final int lipschitzSampling;

	// check input
	Check.nonNull(evaluations);
	Check.nonNull(domain);
	Check.nonNull(studentTQuantile);
	Check.nonNull(chiSquareQuantile);
	Check.nonNull(stdNormalQuantile);
	Check.nonNull(epsilonSet);
	Check.nonNull(progressListener);
    
	// report system configuration
	reportSystem(shortReport, longReport);

	// check dimensions
	dimension = domain.getColumnDimension() - 1;
	Check.intValue(evaluations.getColumnDimension() - 1, dimension,
	  "the evaluations do not correspond to the domain dimension " +
	  "of a funtion f:R^" + dimension + " -> R^1");
	Check.intValue(epsilonSet.getColumnDimension(), dimension,
	  "the "  + epsilonSet.getColumnDimension() +
	  "-dim. epsilon set does not correspond to a " +
	  "funtion f:R^"  + dimension + " -> R^1");
    
	sampling = epsilonSet.getRowDimension();
	samplingDirections = epsilonSet;
	progress = progressListener;
    
	double domainVolume = 1;
	double domainDiagonal = 0;
	for (int j = 0; j < dimension; j++) {
		final double axis = domain.get(1,j) - domain.get(0,j);
		// Flooring each axis at Float.MIN_VALUE keeps a zero-width axis from making the volume 0,
		// which is later divided by.
		domainVolume *= Math.max(axis, Float.MIN_VALUE);
		domainDiagonal += axis*axis;
	}
	// The box diagonal is the longest possible ray inside the domain and serves as the upper bound
	// for each boundary distance.
	domainDiagonal = Math.sqrt(domainDiagonal);

	// create necessary data structures
	regions = new ArrayList<Region>();
	final KDTree<Integer> spacePartition = new KDTree<Integer>(dimension);
    
    
	// feed kd-tree with points from random sample
	progress.setStatusMessage("Building space partitioning data structure");
	progress.setRange(0,100);
	double minFX = Double.POSITIVE_INFINITY;
	for (int i = 0; i < evaluations.getRowDimension(); i++) {
		
		// Every stage passes per-mille values (0..1000) of its own stage, independent of the range
		// set.
		progress.progress((1000 * i) / evaluations.getRowDimension());
		
		// The id is taken before the domain and duplicate checks, but the region is added only if
		// it passes them. So an id always equals the region's index in 'regions', and neighbor ids
		// from the kd-tree are used directly as indices.
		final Region r = new Region(regions.size());
		r.x = evaluations.getRow(i).getSubVector(0, dimension-1);
		r.fx = evaluations.get(i, dimension);
        
		final double[] key = r.x.getCopy();
		// Rows whose coordinates exactly match an earlier kept point are dropped, so the first
		// row's f value wins. This also keeps every neighbor distance dx > 0 in the gradient step.
		final Object exists = spacePartition.search(key);
		if (exists == null) {
            
			// skip sampling points outside of the domain
			boolean outOfDomain = false;
			for (int j = 0; j < dimension; j++) {
				if (key[j] < domain.get(0,j) || key[j] > domain.get(1,j)) {
					outOfDomain = true;
					break;
				}
			}
			if (outOfDomain)
				continue;
            
			r.volume = new DenseVector(sampling);
			for (int direction = 0; direction < sampling; direction++) {
				final double distance = boundaryRayIntersection(dimension,
				  key, samplingDirections.getRow(direction).getCopy(), domain);
				r.volume.set(direction, distance);
				Check.doubleRange(distance, 0, domainDiagonal,
					"\nThe distance evaluation from the point \n("
					+ r.x + ")\n towards direction \n(" +
					samplingDirections.getRow(direction) + ")\n"
					+ "to boundary \n(" + domain + ")\n"
					+ "exceeds the diagonal limit:\n"
					+ "dist=" + distance + " > " + domainDiagonal
					+ " diagonal.");
			}
			minFX = Math.min(minFX, r.fx);
			spacePartition.insert(key, r.id);
				
			regions.add(r);
		}
	}
    
	// create report
	reportInputData(shortReport, longReport, regions,
			dimension, domain, domainVolume,
			domainDiagonal, minFX);
	// minFX is reassigned in the loop, so this final copy is what the parallel processors capture.
	// It is >= every kept fx, which makes each height below non-negative.
	samplingMinimum = minFX;
        
	cpus = Parallel.getCoreCount();
	String usingCPUS = "(using " + cpus
	  + " CPU" + ((cpus > 1) ? "s" : "")
	  + ")";
	progressNearestNeighbors = new AtomicInteger(0);
	progress.setStatusMessage(
	  "Calculate nearest neighbors " + usingCPUS);
	progress.setRange(100,150);
	// Needs at least two regions, otherwise kNearest is negative and the neighbor array allocation
	// throws.
	kNearest = Maths.min(studentTQuantile.getRowDimension() - 2,
	                      chiSquareQuantile.getRowDimension() - 2,
	                      regions.size() - 2);
	Parallel.forEach(regions, new Processor<Region>() {
		public void processElement(Region r) {
		    // Progress is reported only every cpus-th element to limit listener calls from the
		    // worker threads.
		    final int j = progressNearestNeighbors.incrementAndGet();
		    if (j%cpus == 0) {
		    	progress.progress((1000 * j) / regions.size());
		    }
			final double[] key = r.x.getCopy();
			// One extra neighbor is requested because the point itself is in the tree at distance
			// 0 and comes first. Index 0 is therefore skipped.
			ArrayList<Integer> IDs = spacePartition.nearest(key,kNearest+1);
			r.neighbors = new int[kNearest];
			for (int i = 1; i <= kNearest; i++) {
				r.neighbors[i-1] = IDs.get(i);
			}
		}
	});
	
	// create report
	reportNearestNeighbors(shortReport, longReport, kNearest, regions);
	progressLipschitz = new AtomicInteger(0);
	progress.setStatusMessage(
	  "Calculate Lipschitz estimation " + usingCPUS);
	progress.setRange(150,200);
    
	// highest available confidence in percent, limited by the smallest quantile table
	maxConfidence = 100.0 - 100.0 / (1.0 + Maths.min(studentTQuantile.getColumnDimension(),
	                                               chiSquareQuantile.getColumnDimension(),
	                                               stdNormalQuantile.getColumnDimension()));
    
	// sample size: 2^n, at least 32, at most kNearest
	int estimationSize = (int) Math.round(Math.pow(2, dimension));
	if (estimationSize < 32)
		estimationSize = 32;
	if (estimationSize > kNearest)
		estimationSize = kNearest;
	lipschitzSampling = estimationSize;
    
	// create report
	reportQuantiles(shortReport, longReport,
	                studentTQuantile, chiSquareQuantile, stdNormalQuantile,
	                maxConfidence, lipschitzSampling);
    
	// estimate Lipschitz constants
	Parallel.forEach(regions, new Processor<Region>() {
		public void processElement(Region r) {
		    final int j = progressLipschitz.incrementAndGet();
		    if (j%cpus == 0) {
		    	progress.progress((1000 * j) / regions.size());
		    }
		    
			double distance = 0;
			// This is 0 for the region holding the sampling minimum. No estimate can then be below
			// 0, so that region keeps confidence 0 and Lipschitz 0.
			final double height = r.fx - samplingMinimum;
			for (int i = 0; i < lipschitzSampling; i++) {
				distance += regions.get(r.neighbors[i]).x.subtract(r.x).norm2();
			}
			distance /= lipschitzSampling;
			
			final Vector gradients =
			  new DenseVector(Math.min(kNearest, lipschitzSampling));
        
			for (int i = 0; i < gradients.getDimension(); i++) {
				final Region neighbor = regions.get(r.neighbors[i]);
				final double dfx = Math.abs(r.fx - neighbor.fx);
				final double dx = r.x.subtract(neighbor.x).norm2();
				gradients.set(i, dfx / dx);
			}

			double bestConfidence = 0;
			double bestLipschitz = 0;
			// Tries the confidences from the highest down in steps of 1 while above 5. Starting at
			// 91.67 the last one tried is 5.67. The first estimate passing the test is kept.
			for (double confidence = maxConfidence;
					confidence > 5;	confidence -= 1) {
        
				final double maximum = Estimator.maximumEstimator(gradients,
				  confidence/100, studentTQuantile, chiSquareQuantile, stdNormalQuantile);
				// height/distance is the slope needed to fall from fx to the sampling minimum over
				// the mean neighbor distance. An estimated maximum gradient below it means no
				// lower value is expected nearby.
				if (maximum < height / distance) {
					bestConfidence = confidence / 100;
					bestLipschitz = maximum;
					break;
				}
			}

			r.lipschitzEstimation = bestLipschitz;
			r.lipschitzConfidence = bestConfidence;
		}
	});
	
    
	// approximate the weighted Voronoi cells along the sampling directions
	progressCounterVoronoi = new AtomicInteger(0);
	progress.setStatusMessage(
	  "Calculate Voronoi diagram " + usingCPUS);
	progress.setRange(200,900);
	// Each task shrinks only its own volume vector. It reads x, fx and lipschitzEstimation of
	// others, which no longer change, so the tasks need no locking. The cost is regions^2 *
	// sampling ray tests.
	Parallel.forEach(regions, new Processor<Region>() {
		public void processElement(Region r) {
		    final int counter = progressCounterVoronoi.incrementAndGet();
		    if (counter%Parallel.getCoreCount() == 0) {
		    	progress.progress((1000 * counter) / regions.size());
		    }
		    
			Vector p = r.x;
			// Under a Lipschitz bound L, f(y) >= fx - L*|y-x| stays at or above the minimum while
			// |y-x| <= (fx-fmin)/L. That radius is the point's weight. L = 0 (no accepted
			// estimate) gives weight 0.
			double pw = (r.lipschitzEstimation > 0)
			  ? (r.fx - samplingMinimum) / r.lipschitzEstimation : 0;
			// The loop includes r itself. That case returns infinity from the intersection and
			// leaves the volume unchanged.
			for (int j = 0; j < regions.size(); j++) {
				final Region s = regions.get(j);
				Vector q = s.x;
				double qw = (s.lipschitzEstimation > 0)
				  ? (s.fx - samplingMinimum) / s.lipschitzEstimation : 0;
				for (int d = 0; d < sampling; d++) {
					final double distance = voronoiRayIntersection(dimension,
					  p.getCopy(), pw, samplingDirections.getRow(d).getCopy(),
					  q.getCopy(), qw);
					if (distance < r.volume.get(d))
						r.volume.set(d, distance);
				}
			}
		}
	});
    
 	
 	// calculate correction factor for truncated Voronoi cells
 	double volumeVoronoi = 0;
 	for(Region r : regions) {
		double volumeRegion = 0;
		for (int d = 0; d < sampling; d++) {
			final double dist = r.volume.get(d);
			volumeRegion += HyperSphere.volume(dimension, dist) / sampling;
		}
		volumeVoronoi += volumeRegion;
 	}
 	// Scales the summed cell approximations so they add up to the domain volume. It is applied to
 	// the confidence-weighted sum at the end.
 	final double volumeVoronoiCorrectionFactor = domainVolume / volumeVoronoi;

	progressRange = new AtomicInteger(0);
	progress.setStatusMessage(
	  "Calculate Lipschitz estimation " + usingCPUS);
	progress.setRange(900,950);
	Parallel.forEach(regions, new Processor<Region>() {
		public void processElement(Region r) {
		    final int j = progressRange.incrementAndGet();
		    if (j%cpus == 0) {
		    	progress.progress((1000 * j) / regions.size());
		    }
		    
			// A region without a positive Lipschitz estimate gets range 0, so its volume collapses
			// to 0 in every direction.
			double range = 0;
			if (r.lipschitzEstimation > 0) {
				range = (r.fx - samplingMinimum) / r.lipschitzEstimation;
			}
			for (int i = 0; i < r.volume.getDimension(); i++) {
				r.volume.set(i, Math.min(r.volume.get(i), range));
			}
		}
	});
    
	// sum up the region volumes weighted by their confidence
	progress.setStatusMessage(
	  "Calculate Lipschitz estimation " + usingCPUS);
	progress.setRange(950,1000);
	double volumeRegions = 0;
	int counter = 0;
	for(Region r : regions) {
		progress.progress((1000 * counter++) / regions.size());
		double volumeRegion = 0;
		for (int d = 0; d < sampling; d++) {
			final double dist = r.volume.get(d);
			volumeRegion += HyperSphere.volume(dimension, dist) / sampling;
		}
		r.lipschitzVolume = volumeRegion;
		// Confidence 0 removes a region from the sum, even though its volume is still reported.
		volumeRegions += volumeRegion * r.lipschitzConfidence;
	}
	volumeRegions *= volumeVoronoiCorrectionFactor;
    
	// finally, calculate result with clamping, which is needed for
	// removing rounding errors
	final double result = Maths.clamp(0, 1, volumeRegions/domainVolume);
    
	// create reports for the estimations and overall result
	reportLipschitzEstimation(shortReport, longReport,
	                          regions, samplingDirections);
	reportResult(shortReport, longReport, samplingMinimum, result);
    
	// return result
	return result;
}
    

/**
 * Determines the length of the distance between a start point 'p'
 * and the nearest intersection of a ray moving into the given
 * direction 'd' with the bisecting plane between a partitioner 'p'
 * and a partitioner 'q', or positive infinity, if no such
 * intersection exists.
 * @param n				dimension of space where all vectors reside
 * @param p				offset point ∈ R^n
 * @param d				movement direction; unity vector
 * @param q				partitioning point ∈ R^n
 * @return				intersection distance
 */
static double voronoiRayIntersection(final int n, double[] p,
                                              final double[] d, double[] q)
{
	// Equal weights 1 and 1 give a dividing ratio of 2/4, the plain perpendicular bisector.
	return voronoiRayIntersection(n, p, 1, d, q, 1);
}


/**
 * Determines the length of the distance between a start point 'p'
 * and the nearest intersection of a ray moving into the given
 * direction 'd' with the weighted dividing plane between a
 * partitioner 'p' and a partitioner 'q', or positive infinity,
 * if no such intersection exists.
 * 
 * The plane divides the segment between 'p' and 'q' in the
 * ratio (pw+1)/(pw+qw+2).
 * 
 * @param n				dimension of space where all vectors reside
 * @param p				offset point ∈ R^n
 * @param pw			weight of 'p'
 * @param d				movement direction; unity vector
 * @param q				partitioning point ∈ R^n
 * @param qw			weight of 'q'
 * @return distance, respectively positive infinity, if the ray
 * 		   does not intersect the plane at a positive distance.
 */
static double voronoiRayIntersection(final int n,
                                     final double[] p, final double pw,
                                     final double[] d,
                                     final double[] q, final double qw)
{
	// Fraction of the segment from p to q at which the dividing plane crosses it. Equal weights
	// give 0.5, the plain bisector. With pw=2 and qw=0 it is 3/4, so the heavier point keeps the
	// larger side.
	final double wq = (pw+1)/(pw+qw+2);
	double a = 0;
	double b = 0;

	for (int i = 0; i < n; i++) {
		a += d[i]*(p[i] - q[i]);	
		b += wq*(p[i] - q[i])*(p[i] - q[i]);	
	}
	// The plane is perpendicular to p-q and passes through p - wq*(p-q). Substituting the ray p +
	// lambda*d gives lambda*a + b = 0. A ray pointing away from q has a > 0 and a negative lambda,
	// which means no crossing.
	double lambda = -b/a;
	// Tested after the division because a == 0 (ray parallel to the plane, or q equal to p) gives
	// an infinite or NaN lambda. NaN would pass the negative test below. q equals p whenever a
	// region is compared with itself in the Voronoi step.
	if(FloatingPoint.equals(a, 0))
		lambda = Double.POSITIVE_INFINITY;
	if(lambda<0)
		lambda = Double.POSITIVE_INFINITY;
	return lambda;
}
    

/**
 * Determines the length of the distance between a start point 'p'
 * and the nearest intersection of a ray moving into the given
 * direction 'd' with a domain border. The border is specified in
 * a bounding matrix b.
 * @param n				dimension of space where all vectors reside
 * @param p				offset point ∈ R^n
 * @param d				movement direction; unity vector
 * @param b				2xn matrix with lower and upper bound of a box
 * @return distance, respectively positive infinity, if p and b
 * 		   do not intersect in a maximum of positive distance along dir.
 */
static double boundaryRayIntersection(final int n,
                                      double p[],
                                      double d[],
                                      Matrix b)
{
	// An all-zero direction skips every axis and returns infinity, which lies outside the range
	// checked by the caller.
	double result = Double.POSITIVE_INFINITY;
	for (int i = 0; i < n; i++) {
		final double min = b.get(0,i);
		final double max = b.get(1,i);
		if (FloatingPoint.equals(d[i], 0))
			continue;
        
		// For p inside the box, the ray leaves this axis' slab through the bound it moves towards,
		// and the minimum over all axes is the exit point. Example: bounds [0,1], p=0.25, d=1
		// gives 0.75 (the lower bound is behind it). A point on the border yields 0 only for a
		// direction pointing out of the box.
		double lambdaMin = (min - p[i]) / d[i];
		if (lambdaMin >= 0 && d[i] < 0)	
			result = Math.min(result, lambdaMin);
		
		double lambdaMax = (max - p[i]) / d[i];
		if (lambdaMax >= 0 && d[i] > 0)	
			result = Math.min(result, lambdaMax);
	}
	return result;
}
    
    
/* ***************************************************************************
 * Private Helper Methods
 * ***************************************************************************
 */


/**
 * Generates a report about the system in which the optimization
 * algorithm runs.
 * @param shortReport the short report (ignored, if <code>null</code>)
 * @param longReport the long report (ignored, if <code>null</code>)
 */
private static void reportSystem(final Reporter shortReport,
								 final Reporter longReport)
{
    
	// nothing to report
	if(shortReport == null && longReport == null)
		return;

	// prepare data
	final String[][] table = new String[4][2];
	final String caption =
	  "The approach of 'Probability of Globality' is implemented for" +
	  " various platforms. This table lists the main characteristics" +
	  " of the used system.";

	table[0][0] = "Java Virtual Machine (JVM)";
	table[0][1] = System.getProperty("java.vendor") +
	  " (" + System.getProperty("java.version") + ")";
    
	table[1][0] = "JVM Runtime Memory";
	// totalMemory is the heap currently allocated to the JVM, not the maximum it may grow to.
	table[1][1] = Runtime.getRuntime().totalMemory() + " bytes";
	    
	table[2][0] = "ProOpt Version";
	table[2][1] = ObvoTia.PROOPT;
	
	table[3][0] = "Euclides Version";
	table[3][1] = Long.toString(20131031L);
	
	if (shortReport != null) {
		shortReport.addSection("Optimization System");
		shortReport.addTable(table, caption);
	}
	
	if (longReport != null) {
		longReport.addSection("Optimization System");
		longReport.addTable(table, caption);
	}
}


/**
 * Generates a report about the given evaluations.
 * @param shortReport the short report (ignored, if <code>null</code>)
 * @param longReport the long report (ignored, if <code>null</code>)
 */
@SuppressWarnings("boxing")
private static void reportInputData(final Reporter shortReport,
							 	     final Reporter longReport,
							 	     final ArrayList<Region> regions,
							 	     final int dimension,
							 	     final Matrix domain,
							 	     final double domainVolume,
							 	     final double domainDiagonal,
							 	     final double sampMin)
{
String[][] longTable;
String[][] shortTable;
Vector v;
String caption;
    
	if(shortReport == null && longReport == null)
		return;
       
	// prepare information
	caption = "The 'Probability of Globality' does not rely on a specific "
		    + "optimization framework; i.e. any sequence of function"
		    + " evaluations can be analyzed. This table lists the "
		    + "main characteristics of the analyzed function evaluations.";
 
    
	// create short information report
	if (shortReport != null) {
		shortReport.addSection("Function Evaluations");
		// Rows: 3 header rows, dimension domain rows and the minimum row, giving 4 + dimension.
		shortTable = new String[4 + dimension][2];
		shortTable[0][0] = "function dimension";			// function dimension
		shortTable[0][1] = Integer.toString(dimension);
	
		shortTable[1][0] = "function evaluations";			// function evaluations
		shortTable[1][1] = Integer.toString(regions.size());
            
		shortTable[2][0] = "function domain";
		shortTable[2][1] = "";
	
		for (int i = 0; i < dimension; i++) {
			v = domain.getColumn(i);						// function domain
			shortTable[3 + i][0] = "# " + i;
			shortTable[3 + i][1] = print(v);
		}
	
		// Row 2 has only the label; the domain columns follow in rows 3 .. 2+dimension.
		shortTable[3 + dimension][0] = "sampling minimum";	// sampling minimum
		shortTable[3 + dimension][1] = "" + (float) sampMin;
	
		shortReport.addTable(shortTable, caption);
	}

	// create detailed information report
	if (longReport != null) {
		longReport.addSection("Function Evaluations");
		longTable = new String[5 + dimension + regions.size()][2];
		longTable[0][0] = "function dimension";				// function dimension
		longTable[0][1] = Integer.toString(dimension);
	
		longTable[1][0] = "function evaluations";			// function evaluations
		longTable[1][1] = Integer.toString(regions.size());
            
		longTable[2][0] = "function domain";
		longTable[2][1] = "";

		for (int i = 0; i < dimension; i++) {
			longTable[3 + i][0] = "# " + i;
			longTable[3 + i][1] = print(domain.getColumn(i));
		}
	
		longTable[3 + dimension][0] = "function values";	// function values
		longTable[3 + dimension][1] = "";

		for (int i = 0; i < regions.size(); i++) {
			longTable[4 + dimension + i][0]= "# " + i;
			longTable[4 + dimension + i][1]=
			  "f(" + print(regions.get(i).x) + ") = " + (float) regions.get(i).fx;
		}
	    
		longTable[4 + dimension + regions.size()][0] = "sampling minimum";
		longTable[4 + dimension + regions.size()][1] = "" + (float) sampMin;

		longReport.addTable(longTable, caption);
	}
}


/**
 * Generates a report about the nearest neigbhors.
 * @param shortReport the short report (ignored, if <code>null</code>)
 * @param longReport the long report (ignored, if <code>null</code>)
 * @param kNearest number of k nearest neighbors
 * @param regions regions, whose nearest neighbors are computed
 */
@SuppressWarnings("boxing")
private static void reportNearestNeighbors(final Reporter shortReport,
							 	            final Reporter longReport,
							 	            final int kNearest,
							 	            final ArrayList<Region> regions)
{
String caption;

	if(shortReport == null && longReport == null)
		return;
    
	// prepare information
	caption = "The 'Probability of Globality' applies a space partitioning"
	  + " method on the function domain. This table lists the main"
	  + " characteristics of the resulting partition.";

    
	// create short information report
	if (shortReport != null) {
		shortReport.addSection("Space Partitioning");
		final String[][] shortTable = new String[2][2];
		shortTable[0][0] = "partitioning cells";
		shortTable[0][1] = Integer.toString(regions.size());
	
		shortTable[1][0] = "hashed neighbors per cell";
		shortTable[1][1] = Integer.toString(kNearest);
	
		shortReport.addTable(shortTable, caption);
	}
    
	// create detailed information report
	if (longReport != null) {
		longReport.addSection("Space Partitioning");
		final String[][] longTable =
		  new String[1 + regions.size()][2];
		longTable[0][0] = "partitioning cells";
		longTable[0][1] = Integer.toString(regions.size());
		for (int i = 0; i < regions.size(); i++) {
			longTable[1 + i][0] = "# " + i;
			longTable[1 + i][1] =
			  Arrays.toString(regions.get(i).neighbors);
		}
		longReport.addTable(longTable, caption);
	}
}


/**
 * Generates a report about the quantile estimations needed to
 * estimate the Lipschitz constant.
 * @param shortReport the short report (ignored, if <code>null</code>)
 * @param longReport the long report (ignored, if <code>null</code>)
 * @param studentTQuantile quantiles fo student-T distribution
 * @param chiSquareQuantile quantiles for chi square distribution
 * @param stdNormalQuantile quantiles for standard gauss distribution
 * @param maxConfidence maxumum available confidence for niveau
 * @param lNearest sampling size for niveau estimation
 */
@SuppressWarnings("boxing")
private static void reportQuantiles(final Reporter shortReport,
							 	     final Reporter longReport,
							 	     final Matrix studentTQuantile,
							 	     final Matrix chiSquareQuantile,
							 	     final Matrix stdNormalQuantile,
							 	     final double maxConfidence,
							 	     final int lNearest)
{
String[][] table;
String caption;

	if(shortReport == null && longReport == null)
		return;
        
	// prepare information
	table = new String[4][2];
	caption = "The 'Probability of Globality' uses precalculated" +
	  " stochastical distributions." +
	  " This table lists their main characteristics.";

    
	table[0][0] = "student-T quantiles";			// student-T quantiles
	table[0][1] = studentTQuantile.getRowDimension()
		        + " x " + studentTQuantile.getColumnDimension(); 

	table[1][0] = "chi-square quantiles";			// chi-square quantiles
	table[1][1] = chiSquareQuantile.getRowDimension()
		        + " x " + chiSquareQuantile.getColumnDimension(); 
            
	table[2][0] = "std-normal quantiles";			// std-normal quantiles
	table[2][1] = "1 x " + stdNormalQuantile.getColumnDimension();

	table[3][0] = "confidence range (niveau, sampling size)";
	table[3][1] = maxConfidence + "% with " + lNearest + " samples";
                    
	// create short information report
	if (shortReport != null) {
		shortReport.addSection("Precalculated Distributions");
		shortReport.addTable(table, caption);
	}
    
	// create detailed information report
	if (longReport != null) {
		longReport.addSection("Precalculated Distributions");
		longReport.addTable(table, caption);
	}
}


/**
 * Generates a report about the Lipschitz estimation and the
 * corresponding space partitioning.
 * @param shortReport the short report (ignored, if <code>null</code>)
 * @param longReport the long report (ignored, if <code>null</code>)
 * @param regions the calculated regions
 * @param samplingDirections the sampling directions around a point
 * 							 of interest for Voronoi cells
 */
@SuppressWarnings("boxing")
private static void reportLipschitzEstimation(
                                  final Reporter shortReport,
							 	  final Reporter longReport,
							 	  final ArrayList<Region> regions,
							 	  final Matrix samplingDirections)
{
String[][] shortTable;
String[][] longTable;
String[][] longTable1;
String[][] longTable2;
String caption;
Float4 statsEst;
Float4 statsCon;
Float4 statsVol;
    
	if(shortReport == null && longReport == null)
		return;
        
	// prepare information
	caption = "The 'Probability of Globality' estimates local Lipschitz" +
	  " constants and determines corresponding regions, which exclude" +
	  " a global minimum with a high confidence. This table lists" +
	  " the estimation results.";
    
	// create short information report
	if (shortReport != null) {
		shortReport.addSection("Lipschitz Estimation");
		shortTable = new String[5][4];
		shortTable[0][0] = "";
		shortTable[0][1] = "Lipschitz";
		shortTable[0][2] = "confidence";
		shortTable[0][3] = "cell volume";

		{
		  final ArrayList<Double> ests = new ArrayList<Double>();
		  final ArrayList<Double> cons = new ArrayList<Double>();
		  final ArrayList<Double> vols = new ArrayList<Double>();
		  for (int i = 0; i < regions.size(); i++) {
			  final Region r = regions.get(i);
			  ests.add(r.lipschitzEstimation);
			  cons.add(r.lipschitzConfidence);
			  vols.add(r.lipschitzVolume);
		  }
		  statsEst= Statistics.analyzeData(ests);
		  statsCon = Statistics.analyzeData(cons);
		  statsVol = Statistics.analyzeData(vols);
		}

		// Rows take Float4 entries 0..3 as minimum, maximum, average and standard deviation, in
		// that order.
		shortTable[1][0] = "minimum";						// minimum
		shortTable[1][1] = "" + (float) statsEst.get(0);
		shortTable[1][2] = "" + (float) statsCon.get(0);
		shortTable[1][3] = "" + (float) statsVol.get(0);

		shortTable[2][0] = "maximum";						// maximum
		shortTable[2][1] = "" + (float) statsEst.get(1);
		shortTable[2][2] = "" + (float) statsCon.get(1);
		shortTable[2][3] = "" + (float) statsVol.get(1);

		shortTable[3][0] = "average";						// average
		shortTable[3][1] = "" + (float) statsEst.get(2);
		shortTable[3][2] = "" + (float) statsCon.get(2);
		shortTable[3][3] = "" + (float) statsVol.get(2);

		shortTable[4][0] = "std.-dev.";						// standard deviation
		shortTable[4][1] = "" + (float) statsEst.get(3);
		shortTable[4][2] = "" + (float) statsCon.get(3);
		shortTable[4][3] = "" + (float) statsVol.get(3);

		shortReport.addTable(shortTable, caption);
	}
    
	// create detailed information report
	if (longReport != null) {
		longReport.addSection("Lipschitz Estimation");
					
		longTable = new String[1 + regions.size()][4];
		longTable[0][0] = "partitioning cell";
		longTable[0][1] = "Lipschitz";
		longTable[0][2] = "confidence";
		longTable[0][3] = "cell volume";
	    
		for (int i = 0; i < regions.size(); i++) {
			final Region r = regions.get(i);
			longTable[1 + i][0] = "# " + i;
			longTable[1 + i][1] = "" + (float) r.lipschitzEstimation;
			longTable[1 + i][2] = "" + (float) r.lipschitzConfidence;
			longTable[1 + i][3] = "" + (float) r.lipschitzVolume;
		}
		longReport.addTable(longTable, caption);

		longReport.addSection("Space Partitioning Details");			
		longTable1 = new String[1 + samplingDirections.getRowDimension()][2];
		caption = "The 'Probability of Globality' estimates the space"
		  + " partitioning via epsilon sets.";
		longTable1[0][0] = "epsilon";
		longTable1[0][1] = "";
		for (int i = 0; i < samplingDirections.getRowDimension(); i++) {
			longTable1[1 + i][0] = "# " + i;
			longTable1[1 + i][1] = print(samplingDirections.getRow(i));
		}
		longReport.addTable(longTable1, caption);

		longTable2 = new String[1 + regions.size()][2];
		caption = "The 'Probability of Globality' estimates the space"
		  + " partitioning via epsilon sets.";
		longTable2[0][0] = "cell";
		longTable2[0][1] = "approximation";
		for (int i = 0; i < regions.size(); i++) {
			longTable2[1 + i][0] = "# " + i;
			longTable2[1 + i][1] = print(regions.get(i).volume);
		}
		longReport.addTable(longTable2, caption);
	}
}

/**
 * Generates the final report result.
 * @param shortReport the short report (ignored, if <code>null</code>)
 * @param longReport the long report (ignored, if <code>null</code>)
 * @param sampMin sampling minimum
 * @param pOfGlobality calculated probability of globality
 */
private static void reportResult(final Reporter shortReport,
								  final Reporter longReport,
								  final double sampMin,
								  final double pOfGlobality)
{
String msg;
String summary;

	if(shortReport == null && longReport == null)
		return;
    
	// prepare information
	msg = "The sampling minimum at " + (float) sampMin
		+ " is a global minimum"
		+ " with a probability of p=" + (float) (pOfGlobality * 100) + "%.";

	summary = "This report presents the results of a probabilistic"
		    + " approach to determine the probability of a sampling"
		    + " minimum being a global minimum. The approach is called"
		    + " 'Probability of Globality'."
		    + " It is independent of the used global search method and"
		    + " only requires a limited, convex parameter domain as well"
		    + " as a Lipschitz continuous function whose Lipschitz"
		    + " constant is not needed to be known."
		    + " According to this approach the "
		    + " sampling minimum at " + (float) sampMin + " is"
		    + " a global minimum with a probability of p="
		    + (float) (pOfGlobality * 100) + "%.";

	if (shortReport != null) {
		shortReport.addSection("Result");
		shortReport.addParagraph(msg);
		shortReport.setAbstract(summary);
	}
	if (longReport != null) {
		longReport.addSection("Result");
		longReport.addParagraph(msg);
		longReport.setAbstract(summary);
	}
}



/**
 * Helper method to convert an arbitrary vector into a printable
 * string in vector form.
 * @param v an arbitrary vector
 * @return a string of the vector in vector form
 */
@SuppressWarnings("boxing")
private static String print(Vector v) {
final StringBuilder s;
int i;

	s = new StringBuilder();
	s.append("[");
	for (i = 0; i < v.getDimension(); i++) {
		// The closing bracket is appended with the last element, so an empty vector prints as just
		// "[".
		s.append((float) v.get(i)).append((i + 1 < v.getDimension()) ? ", " : "]");
	}
	return s.toString();
}


}
