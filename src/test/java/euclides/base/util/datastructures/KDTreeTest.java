/*
 * Fills a 3-dimensional k-d tree with 3000 random grid points and runs 200 queries in parallel.
 * Each query compares nearest(key, 12) with a brute-force sort of all distances and checks exact
 * search. A small 2-D tree then pins the order of results when distances tie or keys are
 * duplicates.
 */
package euclides.base.util.datastructures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.stream.IntStream;

import org.junit.Test;

/** Exact search and nearest neighbours of the k-d tree against a brute force search. */
public class KDTreeTest {

  /**
   * Returns the squared Euclidean distance. The square root is left out because only ordering and
   * equality to 0 are compared.
   */
  private static double distance(double[] a, double[] b) {
    double s = 0;
    for (int i = 0; i < a.length; i++) {
      s += (a[i] - b[i]) * (a[i] - b[i]);
    }
    return s;
  }

  @Test
  public void searchAndNearestInOrderOfDistance() {
    // Integer coordinates on a small grid give many duplicate keys and equal distances.
    final Random random = new Random(7);
    final double[][] points = new double[3000][];
    final KDTree<Integer> tree = new KDTree<Integer>(3);
    for (int i = 0; i < points.length; i++) {
      // Coordinates are whole numbers in 0..11, so many of the 3000 points share a key.
      points[i] = new double[] {random.nextInt(12), random.nextInt(12), random.nextInt(12)};
      tree.insert(points[i], i);
    }
    final double[][] queries = new double[200][];
    for (int q = 0; q < queries.length; q++) {
      final double x = 12 * random.nextDouble();
      // Even queries reuse a stored point, so search must find it. Odd queries lie on the line (x,
      // x/2, 12 - x) with a fractional x, and search is expected to return null for them.
      queries[q] = q % 2 == 0 ? points[random.nextInt(points.length)] : new double[] {x, x / 2, 12 - x};
    }

    // Queries run concurrently, as in Globality.
    final List<Integer> failures = new ArrayList<Integer>();
    IntStream.range(0, queries.length).parallel().forEach(q -> {
      final double[] key = queries[q];
      final ArrayList<Integer> nearest = tree.nearest(key, 12);
      // Expected holds the 12 smallest distances over all points. Distances rather than indices
      // are compared, because equal distances leave the order of the indices open.
      final double[] expected = Arrays.stream(points).mapToDouble(p -> distance(p, key)).sorted()
          .limit(12).toArray();
      final double[] found = nearest.stream().mapToDouble(i -> distance(points[i], key)).toArray();
      final boolean exact = q % 2 == 0;
      final Integer match = tree.search(key);
      // A query fails if the distances differ, if a value is returned twice, if a match is found
      // or missed against the query's parity, or if the matched point is not at distance 0.
      if (!Arrays.equals(expected, found) || nearest.stream().distinct().count() != 12
          || exact != (match != null) || (exact && distance(points[match], key) != 0)) {
        // The lambda runs on several threads, so additions to the shared list are synchronised.
        synchronized (failures) {
          failures.add(q);
        }
      }
    });
    assertTrue("queries " + failures, failures.isEmpty());

    // The query point itself comes first; a duplicate follows at distance 0.
    final KDTree<String> small = new KDTree<String>(2);
    small.insert(new double[] {0, 0}, "a");
    small.insert(new double[] {3, 0}, "b");
    small.insert(new double[] {1, 1}, "c");
    small.insert(new double[] {0, 2}, "d");
    // Squared distances from (1,1) are c 0, a 2, d 2 and b 5. The tie between a and d is expected
    // in insertion order.
    assertEquals(Arrays.asList("c", "a", "d", "b"), small.nearest(new double[] {1, 1}, 10));
    small.insert(new double[] {3, 0}, "e");
    // b and e share the key (3,0). b, inserted first, is expected first, and search also returns
    // b.
    assertEquals(Arrays.asList("b", "e"), small.nearest(new double[] {3, 0}, 2));
    assertEquals("b", small.search(new double[] {3, 0}));
    assertNull(small.search(new double[] {3, 0.5}));
  }
}
