/*
 * Builds the teapot mesh and checks its size, its placement and its orientation. Every quad is
 * compared with the normals at its four corners. The signed volumes of all its triangles are added
 * up to show that the faces are wound outward.
 */
package euclides.base.cagd.geometry.mesh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The teapot of PhongShading: size, placement and outward unit normals. */
public class MeshFactoryTest {

  @Test
  public void teapot() {
    // Builds the teapot mesh, whose size, centre, normals and winding the rest of the test checks.
    Mesh mesh = MeshFactory.teapot();

    // 32 patches of 10 x 10 quads, each patch with its own 11 x 11 vertices
    assertEquals(32 * 121, mesh.getVertexArray().length);
    assertEquals(32 * 100, mesh.getFaceArray().length);

    // centred, the spout-to-handle length runs from -1 to 1, upright (y up)
    assertArrayEquals(new double[] {0, 0, 0}, mesh.glAABBCenter().getCopy(), 1e-6);
    double[] range = mesh.glAABBRange().getCopy();
    assertEquals(2, range[0], 1e-6);
    // x is the longest extent, so y and z must be shorter; y above 0.9 confirms that the height
    // lies along y.
    assertTrue(range[1] < range[0] && range[2] < range[0] && range[1] > 0.9);

    // unit normals that agree with the winding of every face, and the winding encloses a positive
    // volume (outward)
    double volume = 0;
    for (Face f : mesh.getFaceArray()) {
      Vertex[] v = f.getIncidentVertexArray();
      double[] a = v[0].getXYZ(), b = v[1].getXYZ(), c = v[2].getXYZ(), d = v[3].getXYZ();
      // The cross product of the two diagonals (c − a) × (d − b) gives a normal of quad a, b, c, d
      // that follows its winding, even when the quad is not planar.
      double[] e1 = {c[0] - a[0], c[1] - a[1], c[2] - a[2]};
      double[] e2 = {d[0] - b[0], d[1] - b[1], d[2] - b[2]};
      double[] faceNormal = {e1[1] * e2[2] - e1[2] * e2[1], e1[2] * e2[0] - e1[0] * e2[2], e1[0] * e2[1] - e1[1] * e2[0]};
      double agreement = 0;
      for (Vertex corner : v) {
        double[] n = corner.getNormal();
        assertEquals(1, n[0] * n[0] + n[1] * n[1] + n[2] * n[2], 1e-5);
        // Sums the dot products of the corner normals with the face normal. A sum of 0 or more
        // means the normals lie, on the whole, on the side the winding points to.
        agreement += n[0] * faceNormal[0] + n[1] * faceNormal[1] + n[2] * faceNormal[2];
      }
      assertTrue(agreement >= 0);
      // Splits the quad into triangles a, b, c and a, c, d and adds six times the signed volume of
      // each triangle's tetrahedron with the origin.
      volume += det(a, b, c) + det(a, c, d);
    }
    assertTrue(volume > 0);
  }

  /**
   * Scalar triple product a · (b × c), for example 1 for the unit vectors along x, y and z.
   */
  private static double det(double[] a, double[] b, double[] c) {
    return a[0] * (b[1] * c[2] - b[2] * c[1]) - a[1] * (b[0] * c[2] - b[2] * c[0]) + a[2] * (b[0] * c[1] - b[1] * c[0]);
  }
}
