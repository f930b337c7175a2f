/*
 * Builds sets of unit direction vectors, either the 2^dim sign vectors of the cube corners or
 * random points on the unit sphere, and measures how evenly a set spreads over the sphere. Sets
 * pass between the public methods as matrices with one point per row and become lists of vectors
 * for the per-point work. The command-line entry starts from a random set and repeatedly pushes
 * the points apart by pairwise repulsion. It keeps the set with the largest smallest-neighbour
 * distance and writes it to a text file.
 */
package obvotia.math;

import euclides.base.Check;
import euclides.base.math.linalg.DenseMatrix;
import euclides.base.math.linalg.DenseVector;
import euclides.base.math.linalg.Float4;
import euclides.base.math.linalg.Matrix;
import euclides.base.math.linalg.Vector;
import euclides.base.math.random.MersenneTwister;
import euclides.base.util.datastructures.KDTree;
import euclides.base.util.exporter.Write2File;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class EpsilonSet {
    private EpsilonSet() {
    }

    /**
     * Compute a standard epsilon net
     *
     * @param dim dimension of the set
     * @return set of 2^dimension normalized vectors
     */
    public static Matrix standardSet(int dim) {
        Check.intRange(dim, 1, Integer.MAX_VALUE);
        ArrayList<Vector> points = epsset(dim);

        //copy into a matrix
        Matrix result = new DenseMatrix(points.size(), dim);
        for (int i = 0; i < points.size(); i++) {
            // Each ±1 vector has length sqrt(dim), so normalizing divides every entry by
            // sqrt(dim), e.g. to about 0.707 for dim 2.
            Vector p = points.get(i);

            //normalize vector
            p.normalize();

            //copy to the matrix
            for (int j = 0; j < p.getDimension(); j++) {
                result.set(i, j, p.get(j));
            }
        }

        return result;
    }

    /**
     * Each vector of dimension dim-1 is extended once with +1 and once with -1 in the last
     * coordinate, doubling the list. For dim 2 this gives (1,1), (1,-1), (-1,1), (-1,-1) in that
     * order; entries stay ±1 until the caller normalizes them.
     */
    private static ArrayList<Vector> epsset(int dim) {
        if (dim <= 1) {
            ArrayList<Vector> end = new ArrayList<>();
            end.add(new DenseVector(new double[]{1}));
            end.add(new DenseVector(new double[]{-1}));
            return end;
        }

        ArrayList<Vector> dim0 = epsset(dim - 1);
        ArrayList<Vector> dim1 = new ArrayList<>();

        for (Vector v : dim0) {
            Vector p = new DenseVector(dim);
            Vector m = new DenseVector(dim);
            for (int i = 0; i < v.getDimension(); i++) {
                p.set(i, v.get(i));
                m.set(i, v.get(i));
            }
            p.set(dim - 1, 1);
            m.set(dim - 1, -1);

            dim1.add(p);
            dim1.add(m);
        }

        return dim1;
    }

    /**
     * Compute a random epsilon set
     *
     * @param dim     dimension of the problem
     * @param samples the number of samples to generate
     * @return the epsilon set
     */
    public static Matrix randomSet(int dim, int samples) {
        // Normalizing independent standard Gaussian coordinates gives a direction uniform on the
        // sphere; an all-zero draw is redrawn, so counter advances only when a row is filled.
        double[][] data = new double[samples][dim];

        int counter = 0;
        while (counter < samples) {
            DenseVector p = new DenseVector(dim);

            //compute the uniform point
            for (int i = 0; i < dim; i++) {
                p.set(i, MersenneTwister.getNextGaussian());
            }

            //normalize data
            if (p.norm2() > 0) {
                p.normalize();
                data[counter++] = p.getCopy();
            }
        }

        return new DenseMatrix(data);
    }

    /**
     * Statistical evaluation of the hyper sphere
     *
     * @param epsset set of points on the sphere system
     * @return vector containing (minimum.deg, maximum.deg, medium.deg, coverageRadius.deg)
     */
    public static Float4 hypersphereAnalysis(Matrix epsset) {
        int dim = epsset.getColumnDimension();
        return hypersphereAnalysis(dim, matrix2points(epsset));
    }

    static public void main(String[] args) {
        // The arguments are the dimension, the number of points and the output directory; any
        // other count ends the program at once.
        if (args.length != 3) {
            System.exit(0);
        }

        //read dimension
        final int DIM = Integer.parseInt(args[0]);
        final int NUM = Integer.parseInt(args[1]);

        System.out.println("0. Configuration");
        System.out.println("   dimension = " + DIM);
        System.out.println("   number    = " + NUM);

        System.out.println("1. Generating " + NUM + " points in dimension " + DIM);
        ArrayList<Vector> pointset = EpsilonSet.matrix2points(EpsilonSet.randomSet(DIM, NUM));

        System.out.print("2. Diffuse points\n   ");
        boolean finished = false; // finished optimization iterations
        int stableCounter = 0; //finishing criteria
        int totalCounter = 0; // to limit the maximum optimization iterations
        // The clone is shallow: it keeps the vector references as they stand now, while later
        // passes replace entries of pointset through set.
        ArrayList<Vector> stableSolution = (ArrayList<Vector>) pointset.clone();
        Float4 stability = hypersphereAnalysis(DIM, pointset);
        while (!finished) {

            // A pass moves points in index order and in place, so each point is repelled from the
            // already moved positions of earlier points.
            for (int i = 0; i < pointset.size(); i++) {
                hypersphereDiffusion(DIM, i, pointset);
            }

            totalCounter++;
            System.out.print("*");
            Float4 analysis = hypersphereAnalysis(DIM, pointset);
            if (totalCounter % 200 == 0) {
                System.out.println("\n " + analysis);
            }

            // Only the smallest neighbour distance decides improvement; stableCounter is never
            // reset, so it counts all non-improving passes, not only consecutive ones.
            if (analysis.get(0) > stability.get(0)) {
                stableSolution = (ArrayList<Vector>) pointset.clone();
                stability = analysis;
            } else {
                stableCounter++;
            }

            //finish after too many non-improving iterations or when the iteration limit is reached
            if (stableCounter > Math.min(25, DIM * DIM) || totalCounter > 5000) {
                // For DIM 3 the limit is min(25, 9) = 9, so the run ends at the tenth
                // non-improving pass; from DIM 5 on the limit is 25.
                finished = true;

                System.out.println("\n final result: " + stability);

                //save
                String output = print(stableSolution);
                try {
                    // For DIM 3 and NUM 100 the name is epsSet_3_100.data; on a write error the
                    // same text goes to standard output instead.
                    String filename = new File(args[2] + File.separator
                            + "epsSet_" + DIM + "_" + NUM + ".data").getAbsolutePath();
                    Write2File.writeTXT(filename, output);

                    //could not write the file. Print the output
                } catch (IOException ex) {
                    System.out.println("\nIO-ERROR\n\n");
                    System.out.println(ex.getMessage());
                    System.out.println("");
                    System.out.println("");
                    System.out.println(output);
                }
            }
        }
    }

    /**
     * Each other point adds a unit vector pointing away from it, scaled by the inverse distance,
     * so a neighbour at 0.5 pushes with length 2. The summed push is added to the point, and the
     * result is normalized back onto the sphere before it replaces the entry.
     */
    private static void hypersphereDiffusion(int dimension, int index, ArrayList<Vector> pointset) {
        Vector moving = new DenseVector(dimension);
        Vector particle = pointset.get(index);
        for (int i = 0; i < pointset.size(); i++) {
            if (i != index) {
                Vector direction = particle.subtract(pointset.get(i));
                double factor = 1.0 / direction.norm2();
                direction.normalize();
                direction.scale(factor);

                //add to final direction
                moving = moving.add(direction);
            }
        }

        //compute new location
        Vector moved = particle.add(moving);

        //reproject into the hypersphere
        moved.normalize();

        //overwrite pointset
        pointset.set(index, moved);
    }

    /**
     * Needs at least two points, since each point's second nearest neighbour is read. The chord
     * lengths are multiplied by 180/π as if they were radians, which approximates the arc for
     * close points: a chord of 0.1 gives about 5.73 degrees. The fourth value is half the largest
     * neighbour distance.
     */
    private static Float4 hypersphereAnalysis(int dimension, ArrayList<Vector> pointset) {
        //for each particle, find an estimator of coverage distance
        KDTree<Integer> tree = new KDTree<Integer>(dimension);
        for (int i = 0; i < pointset.size(); i++) {
            tree.insert(pointset.get(i).getCopy(), i);
        }

        //find the two nearest neighbours of each point (the first one is the point itself)
        double[] distances = new double[pointset.size()];
        for (int i = 0; i < pointset.size(); i++) {
            int neighbor = tree.nearest(pointset.get(i).getCopy(), 2).get(1);
            distances[i] = pointset.get(i).subtract(pointset.get(neighbor)).norm2();
        }

        double min = Double.POSITIVE_INFINITY;
        double max = 0;
        double avg = 0;
        for (int i = 0; i < pointset.size(); i++) {
            min = Math.min(min, distances[i]);
            max = Math.max(max, distances[i]);
            avg += distances[i];
        }
        double deg = 180.0 / Math.PI;
        return new Float4(min*deg, max*deg, avg / pointset.size()*deg, max / 2.0*deg);
    }

    private static ArrayList<Vector> matrix2points(Matrix epsset) {
        ArrayList<Vector> pointset = new ArrayList<Vector>();
        for (int i = 0; i < epsset.getRowDimension(); i++) {
            pointset.add(epsset.getRow(i));
        }
        return pointset;
    }

    /**
     * Puts one point per line with colon-separated coordinates, e.g. "0.6:0.8". The width comes
     * from the first point, so the list must not be empty.
     */
    private static String print(ArrayList<Vector> points) {
        StringBuilder out = new StringBuilder();

        int dim = points.get(0).getDimension();
        for (Vector p : points) {
            for (int i = 0; i < dim; i++) {
                out.append(p.get(i)).append(i + 1 < dim ? ":" : "\n");
            }
        }

        return out.toString();
    }
}
