/*
 * Computes principal curvatures from a point, its normal and nearby points with their normals, on
 * surfaces whose curvatures are known. Each result is a pair of Float4, with a direction in x, y,
 * z and its curvature in w.
 */
package euclides.base.math.geometry;

import static org.junit.Assert.assertEquals;

import euclides.base.math.linalg.Float3;
import euclides.base.math.linalg.Float4;
import euclides.base.util.datastructures.Pair;

import java.util.ArrayList;

import org.junit.Test;

/** Principal curvatures and directions on a sphere and a cylinder. */
public class CurvatureTest {

  @Test
  public void sphereAndCylinder() {
    // sphere of radius 2 around the origin, point on it, neighbours around it (itself included)
    final double r = 2;
    // (1, 2, 2)/3 has length 1, because 1 + 4 + 4 = 9.
    Float3 n = new Float3(1, 2, 2).multiply(1.0 / 3);
    ArrayList<Float3> points = new ArrayList<Float3>();
    ArrayList<Float3> normals = new ArrayList<Float3>();
    points.add(n.multiply(r));
    normals.add(n);
    for (int k = 0; k < 10; k++) {
      Float3 q = new Float3(1 + 0.1 * Math.cos(k), 2 + 0.1 * Math.sin(2 * k), 2 - 0.05 * k);
      // Normalising the direction puts the point on the sphere and makes it the sphere's normal
      // there.
      q.normalize();
      points.add(q.multiply(r));
      normals.add(q);
    }
    Pair<Float4, Float4> sphere = Curvature.curvature(n.multiply(r), n, points, normals);
    // Both principal curvatures of a sphere of radius 2 are 1/2.
    assertEquals(1 / r, sphere.first.w(), 1e-9);
    assertEquals(1 / r, sphere.second.w(), 1e-9);

    // cylinder of radius 0.5 along z: 2 across the axis, 0 along it (Euler's formula holds there
    // only for near neighbours, hence the looser bounds)
    points.clear();
    normals.clear();
    for (int k = 0; k < 12; k++) {
      // Angles up to ±0.3 rad and heights up to ±0.2 keep the samples close to (0.5, 0, 0).
      double a = 0.3 * Math.sin(k);
      double z = 0.2 * Math.cos(3 * k);
      points.add(new Float3(0.5 * Math.cos(a), 0.5 * Math.sin(a), z));
      normals.add(new Float3(Math.cos(a), Math.sin(a), 0));
    }
    Pair<Float4, Float4> cylinder = Curvature.curvature(new Float3(0.5, 0, 0), new Float3(1, 0, 0), points, normals);
    assertEquals(2, cylinder.first.w(), 0.01);
    assertEquals(0, cylinder.second.w(), 0.01);
    // The curvature of 2 runs around the axis (along y at this point), and the curvature of 0 runs
    // along the axis (z).
    assertEquals(1, Math.abs(cylinder.first.y()), 1e-3);
    assertEquals(1, Math.abs(cylinder.second.z()), 1e-3);
  }
}
