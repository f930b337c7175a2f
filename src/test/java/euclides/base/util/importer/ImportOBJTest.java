/*
 * Zips an OBJ model and the MTL file it names into one archive, with the zip file as the base. The
 * model is loaded with ImportOBJ and the vertex, normal, group, material and face data are
 * checked. The material file is then loaded from the same archive under the name recorded by the
 * model's mtllib line.
 */
package euclides.base.util.importer;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImportOBJTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A model and the materials it names are read from one zip archive, as OBJViewer does.
	 */
	@Test
	public void testModelAndMaterialsFromZip() throws Exception
	{
		// The first face uses vertex//normal references. The second uses negative indices counted
		// back from the four vertices read so far, so -4, -3, -1 are vertices 1, 2, 4, or 0, 1, 3
		// counted from zero.
		String obj = "# model\nmtllib model.mtl\nv 0 0 0\nv 1 0 0\nv 0 1 0\nv 0 0 1\nvn 0 0 1\n"
				+ "g body\nusemtl Red\nf 1//1 2//1 3//1\nf -4 -3 -1\n";
		String mtl = "newmtl Red\nKd 1 0 0.5\nNs 10\nillum 2\nmap_Kd textures/Red_Paint.png\n";
		File zip = folder.newFile("model.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
		{
			out.putNextEntry(new ZipEntry("model.obj"));
			out.write(obj.getBytes(StandardCharsets.UTF_8));
			out.putNextEntry(new ZipEntry("model.mtl"));
			out.write(mtl.getBytes(StandardCharsets.UTF_8));
		}

		ImportOBJ.ContentOBJ content = new ImportOBJ(zip.getPath(), "model.obj").load();
		assertEquals(4, content.vertices.size());
		assertEquals(1, content.normals.size());
		assertEquals(1, content.meshes.size());
		ImportOBJ.MeshOBJ mesh = content.meshes.get(0);
		assertEquals("body", mesh.meshName);
		assertEquals("Red", mesh.materialName);
		assertEquals(2, mesh.polygons.size());
		// Normal reference 1 becomes index 0, so indices are stored from zero.
		assertEquals(0, mesh.polygons.get(0).get(0).n);
		assertEquals(3, mesh.polygons.get(1).get(2).v);

		// The file defines only Red, yet two materials come back with Red at index 1. Entry 0 is
		// therefore not read from the file.
		ArrayList<ImportMTL.Material> materials = new ImportMTL(zip.getPath(), content.materialFiles.get(0)).load();
		assertEquals(2, materials.size());
		assertEquals("Red", materials.get(1).name);
		// Third component of "Kd 1 0 0.5".
		assertEquals(0.5, materials.get(1).kd[2], 0);
		assertEquals(10, materials.get(1).ns, 0);
		assertEquals(2, materials.get(1).illum);
		assertEquals("textures/Red_Paint.png", materials.get(1).map_kd);
	}
}
