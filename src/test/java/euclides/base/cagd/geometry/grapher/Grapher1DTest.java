/*
 * Plots a tube around a closed space curve with Grapher1D and checks the resulting mesh. It checks
 * the vertex and face counts, that every normal has unit length, and how many faces meet at each
 * vertex. The face counts show that the last ring of the tube takes over the first ring, so the
 * tube closes on itself.
 */
package euclides.base.cagd.geometry.grapher;

import static org.junit.Assert.assertEquals;

import euclides.base.cagd.geometry.mesh.Mesh;
import euclides.base.cagd.geometry.mesh.Vertex;
import euclides.base.math.linalg.Float3;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

/** The tube ShadingTest plots around its closed space curve. */
public class Grapher1DTest {

  @Test
  public void closedCurveGivesClosedTube() {
    Grapher1D grapher = new Grapher1D();
    grapher.setF(new Function<Float>() {
      @Override
      public Float lowerLimit() {
        // The parameter covers [-π, π], one full period of both cos(2t) and cos(5t), so the curve
        // returns to its start.
        return -(float) Math.PI;
      }

      @Override
      public Float upperLimit() {
        return (float) Math.PI;
      }

      @Override
      public Float3 evalF(Float t) {
        // At t = ±π, cos(2t) = 1, cos(5t) = −1 and sin(5t) = 0, so both ends evaluate to (5, 0,
        // 0).
        return new Float3((8 + 3 * Math.cos(5 * t)) * Math.cos(2 * t), (8 + 3 * Math.cos(5 * t)) * Math.sin(2 * t), 5 * Math.sin(5 * t));
      }
    });
    Mesh mesh = grapher.plot();

    // 200 rings of 20 vertices; 199 x 19 quads
    assertEquals(4000, mesh.getVertexArray().length);
    // 200 rings give 199 bands between them; each ring's 20 vertices give 19 quads per band, since
    // the ring is not closed.
    assertEquals(199 * 19, mesh.getFaceArray().length);

    // The ends meet (the first ring is replaced by the last), so along the tube every vertex has
    // four faces, except on the unwelded radial seam (two faces) and in the unused first ring.
    Map<Integer, Integer> valences = new TreeMap<Integer, Integer>();
    for (Vertex v : mesh.getVertexArray()) {
      // Counts how many vertices have each number of incident faces, for example {0=20, 2=398,
      // 4=3582}.
      valences.merge(v.getIncidentFaceArray().length, 1, Integer::sum);
      double[] n = v.getNormal();
      // Each normal must have unit length, to within float precision.
      assertEquals(1, n[0] * n[0] + n[1] * n[1] + n[2] * n[2], 1e-5);
    }
    Map<Integer, Integer> expected = new TreeMap<Integer, Integer>();
    // The expected counts add up to 20 + 398 + 3582 = 4000, which is every vertex.
    expected.put(0, 20);
    expected.put(2, 2 * 199);
    expected.put(4, 18 * 199);
    assertEquals(expected, valences);
  }
}
