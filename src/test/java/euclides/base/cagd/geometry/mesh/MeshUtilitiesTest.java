/*
 * Runs MeshUtilities and Transformation on a simple box and checks the numbers they produce. The
 * functions checked are centring and scaling, colouring by position in the bounding box, a rotated
 * bounding box, and the axis rotations. The half extents of the box are 2, 1 and 0.5, so each
 * expected number can be worked out by hand.
 */
package euclides.base.cagd.geometry.mesh;

import static org.junit.Assert.assertArrayEquals;

import euclides.base.cagd.geometry.Transformation;

import org.junit.Test;

/** Centring, scaling and volume colours use the half extent of the bounding box; a transformed box. */
public class MeshUtilitiesTest {

  /**
   * Builds a box with two faces, the bottom at z = 5 and the top at z = 6, which is enough to span
   * the bounding box.
   */
  private static Mesh box() throws ManifoldException {
    // x in [0, 4], y in [1, 3], z in [5, 6]
    Mesh mesh = new Mesh();
    Vertex[] v = new Vertex[8];
    for (int i = 0; i < 8; i++) {
      v[i] = mesh.addVertex();
      // Bits 0, 1 and 2 of i choose the x, y and z corner. For example, i = 5 gives (4, 1, 6).
      v[i].setXYZ((i & 1) * 4, 1 + ((i >> 1) & 1) * 2, 5 + ((i >> 2) & 1));
    }
    mesh.addFace(v[0], v[2], v[3], v[1]);
    mesh.addFace(v[4], v[5], v[7], v[6]);
    return mesh;
  }

  @Test
  public void centerAndScaleIntoUnitRange() throws ManifoldException {
    Mesh mesh = box();
    // The largest half extent, 2, sets the scale of 1/2, so the extents 4, 2 and 1 become 2, 1 and
    // 0.5.
    MeshUtilities.centerAndScale(mesh);
    assertArrayEquals(new double[] {0, 0, 0}, mesh.glAABBCenter().getCopy(), 1e-6);
    // the longest side runs from -1 to 1, the others keep their proportions
    assertArrayEquals(new double[] {2, 1, 0.5}, mesh.glAABBRange().getCopy(), 1e-6);
  }

  @Test
  public void colorizeVolumeReachesTheCornerColours() throws ManifoldException {
    Mesh mesh = box();
    MeshUtilities.colorizeVolume(mesh);
    for (Vertex v : mesh.getVertexArray()) {
      // black at the min corner, blue along x, green along y, red along z, white at the max
      double[] expected = {v.z() > 5.5 ? 1 : 0, v.y() > 2 ? 1 : 0, v.x() > 2 ? 1 : 0};
      assertArrayEquals(v.toString(), expected, v.getColor(), 1e-6);
    }
  }

  @Test
  public void colorizeVolumeOfAFlatMesh() throws ManifoldException {
    // a unit square in the plane z = 2, so the box has no extent along z
    Mesh mesh = new Mesh();
    Vertex[] v = new Vertex[4];
    for (int i = 0; i < 4; i++) {
      v[i] = mesh.addVertex();
      v[i].setXYZ(i & 1, (i >> 1) & 1, 2);
    }
    mesh.addFace(v[0], v[1], v[3], v[2]);
    // With a zero extent along z, the z component is expected to be 0, while x and y still map to
    // 0..1.
    MeshUtilities.colorizeVolume(mesh);
    for (Vertex vertex : mesh.getVertexArray()) {
      // The square spans 0 to 1, so the expected colour is just (0, y, x).
      assertArrayEquals(vertex.toString(), new double[] {0, vertex.y(), vertex.x()}, vertex.getColor(), 1e-6);
    }
  }

  @Test
  public void rotatedBoxKeepsItsExtents() throws ManifoldException {
    // a quarter turn about z swaps the extents along x and y
    Transformation turned = new Transformation();
    turned.setGeometry(box());
    // A 90-degree turn swaps the x and y extents: 4, 2, 1 become 2, 4, 1.
    turned.setTransformationMatrix(Transformation.rotate(90, 0, 0, 1));
    assertArrayEquals(new double[] {2, 4, 1}, turned.glAABBRange().getCopy(), 1e-5);
  }

  @Test
  public void axisRotationsTurnLikeRotate() {
    // Compares the full matrices entry by entry through their row-packed copies.
    assertArrayEquals(Transformation.rotate(30, 1, 0, 0).getRowPackedCopy(), Transformation.rotateX(30).getRowPackedCopy(), 1e-6);
    assertArrayEquals(Transformation.rotate(30, 0, 0, 1).getRowPackedCopy(), Transformation.rotateZ(30).getRowPackedCopy(), 1e-6);
  }
}
