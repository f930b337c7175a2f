/*
 * Rebuilds each cup mesh the way ToonShading's main does: STL triangles read from the zipped
 * models, then centred and scaled, then given normals. The test checks face and vertex counts, the
 * normalised bounding box and unit-length normals.
 */
package euclides.examples;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import euclides.base.cagd.geometry.mesh.ManifoldException;
import euclides.base.cagd.geometry.mesh.Mesh;
import euclides.base.cagd.geometry.mesh.MeshUtilities;
import euclides.base.cagd.geometry.mesh.Vertex;
import euclides.base.util.importer.ImportSTL;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Test;

/** ToonShading's import and conversion, as its main does them, on both shipped cups. */
public class ToonShadingTest {

  /**
   * Every triangle gets three new vertices shared with no neighbour, so the mesh has exactly three
   * vertices per face.
   */
  private static Mesh load(String entry) throws IOException, ManifoldException {
    // the test runs from the repository root, the example from target/classes
    String zipfilename = "resources/models/scanned_cups.zip";
    // The archive is addressed by a zip:file: location built from its canonical path and opened at
    // the named entry.
    ArrayList<ImportSTL.TriangleSTL> triangles = new ImportSTL("zip:file:" + (new File(zipfilename)).getCanonicalPath(), entry).load();
    Mesh mesh = new Mesh();
    for (ImportSTL.TriangleSTL triangle : triangles) {
      Vertex v1 = mesh.addVertex(); v1.setXYZ(triangle.vertices[0][0], triangle.vertices[0][1], triangle.vertices[0][2]);
      Vertex v2 = mesh.addVertex(); v2.setXYZ(triangle.vertices[1][0], triangle.vertices[1][1], triangle.vertices[1][2]);
      Vertex v3 = mesh.addVertex(); v3.setXYZ(triangle.vertices[2][0], triangle.vertices[2][1], triangle.vertices[2][2]);
      mesh.addFace(v1, v2, v3);
    }
    MeshUtilities.centerAndScale(mesh);
    // Normals are computed after centerAndScale, so they belong to the final positions.
    MeshUtilities.calculateNormals(mesh);
    return mesh;
  }

  @Test
  public void cupsImportAndConvert() throws IOException, ManifoldException {
    // cup_01 is a binary STL with a handle, cup_02 an ASCII one
    String[] entries = {"cup_01.stl", "cup_02.stl"};
    int[] triangles = {768, 448};
    for (int i = 0; i < entries.length; i++) {
      Mesh mesh = load(entries[i]);
      assertEquals(triangles[i], mesh.getFaceArray().length);
      assertEquals(3 * triangles[i], mesh.getVertexArray().length);
      // After centerAndScale the box is centred at the origin and its longest side measures 2.
      assertArrayEquals(new double[] {0, 0, 0}, mesh.glAABBCenter().getCopy(), 1e-5);
      assertEquals(2, mesh.glAABBRange().normInf(), 1e-5);
      for (Vertex v : mesh.getVertexArray()) {
        double[] n = v.getNormal();
        // Each vertex normal must have squared length 1 within 1e-5.
        assertEquals(v.toString(), 1, n[0] * n[0] + n[1] * n[1] + n[2] * n[2], 1e-5);
      }
    }
  }
}
