/*
 * Loads the zipped sample car through OBJViewer's private static importOBJ and passes its three
 * parts to convertOBJ. Both methods are reached by reflection, so no GL context is needed. The
 * resulting group is checked mesh by mesh for a shader coloured by its material, for faces and for
 * numeric normals, and as a whole for its scaled extent.
 */
package euclides.examples;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import euclides.base.cagd.Geometry;
import euclides.base.cagd.geometry.Group;
import euclides.base.cagd.geometry.mesh.Mesh;
import euclides.base.cagd.geometry.shader.PhongShader;
import euclides.base.util.datastructures.Pair;
import euclides.base.util.datastructures.Tripple;
import euclides.base.util.importer.ImportMTL.Material;
import euclides.base.util.importer.ImportOBJ.ContentOBJ;

import java.awt.Image;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

/** OBJViewer's own import and conversion on the shipped sample model (no GL context). */
public class OBJViewerTest {

  @Test
  @SuppressWarnings("unchecked")
  public void importAndConvertSampleModel() throws Exception {
    // Both methods are private and static, so they are looked up by their exact parameter types,
    // opened with setAccessible and invoked with a null target; a changed signature makes
    // getDeclaredMethod throw.
    Method importOBJ = OBJViewer.class.getDeclaredMethod("importOBJ", Pair.class);
    Method convertOBJ = OBJViewer.class.getDeclaredMethod("convertOBJ", ContentOBJ.class, ArrayList.class, HashMap.class);
    importOBJ.setAccessible(true);
    convertOBJ.setAccessible(true);

    // the test runs from the repository root, the example from target/classes
    Tripple<ContentOBJ, ArrayList<Material>, HashMap<String, Image>> content = (Tripple<ContentOBJ, ArrayList<Material>, HashMap<String, Image>>) importOBJ
        .invoke(null, new Pair<String, String>("resources/models/sample_bmw120i.zip", "bmw120i.obj"));
    assertEquals(3, content.first.meshes.size());
    Group group = (Group) convertOBJ.invoke(null, content.first, content.second, content.third);

    // one shader per mesh with the colours of its material, each mesh with normals
    assertEquals(3, group.size());
    // Expected RGBA diffuse colours of the three materials, in mesh order; each shader's copy must
    // match within 1e-6.
    double[][] diffuse = {{0.8, 0.1, 0.1, 1}, {0.2, 0.4, 0.8, 1}, {0.05, 0.05, 0.05, 1}};
    for (int i = 0; i < 3; i++) {
      Geometry g = group.get(i);
      // Identity with the shared MAGENTA_RUBBER shader is excluded, so each mesh must carry a
      // shader of its own.
      assertTrue(g instanceof PhongShader && g != PhongShader.MAGENTA_RUBBER);
      assertArrayEquals(diffuse[i], ((PhongShader) g).getDiffuse().getCopy(), 1e-6);
      Mesh mesh = (Mesh) ((PhongShader) g).getGeometry();
      assertTrue(mesh.hasNormals() && mesh.getFaceArray().length > 0);
      // The x component of every vertex normal must be a number; the vertex text serves as the
      // failure message.
      for (euclides.base.cagd.geometry.mesh.Vertex v : mesh.getVertexArray()) {
        assertTrue(v.toString(), !Double.isNaN(v.nx()));
      }
    }
    // scaled by 0.02: the car body is 80 units long
    assertEquals(1.6, group.glAABBRange().x(), 1e-5);
  }
}
