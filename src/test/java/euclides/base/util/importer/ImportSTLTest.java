/*
 * Builds the same two triangles as ASCII STL inside a zip and as binary STL whose header starts
 * with "solid". Both are loaded through ImportSTL, and the corners and normals must match exactly
 * in each case.
 */
package euclides.base.util.importer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImportSTLTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The second triangle has the fractional z -2.5 to exercise float parsing. The two normals
	 * point along +z and -z.
	 */
	private static final float[][][] CORNERS = {{{0, 0, 0}, {1, 0, 0}, {0, 1, 0}}, {{0, 0, 0}, {0, 1, 0}, {1, 1, -2.5f}}};
	private static final float[][] NORMALS = {{0, 0, 1}, {0, 0, -1}};

	/**
	 * ASCII STL from a "zip:file:" base as ToonShading reads it, and binary STL whose header
	 * starts with "solid", give the same triangles.
	 */
	@Test
	public void testAsciiAndBinary() throws Exception
	{
		StringBuilder ascii = new StringBuilder("solid cup\n");
		// The binary layout is an 80-byte header, a 32-bit triangle count at offset 80, then 50
		// bytes per triangle: 12 floats (the normal and three corners) and a 16-bit attribute. For
		// two triangles that is 84 + 100 = 184 bytes.
		ByteBuffer binary = ByteBuffer.allocate(84 + 50 * CORNERS.length).order(ByteOrder.LITTLE_ENDIAN);
		// The header begins with "solid", like an ASCII file, yet this file must still be read as
		// binary.
		binary.put("solid binary".getBytes(StandardCharsets.US_ASCII)).putInt(80, CORNERS.length).position(84);
		for (int t = 0; t < CORNERS.length; t++)
		{
			// Concatenating a float prints it in Java's form, for example "1.0" or "-2.5".
			ascii.append(" facet normal " + NORMALS[t][0] + " " + NORMALS[t][1] + " " + NORMALS[t][2] + "\n  outer loop\n");
			for (float f : NORMALS[t])
				binary.putFloat(f);
			for (float[] corner : CORNERS[t])
			{
				ascii.append("   vertex " + corner[0] + " " + corner[1] + " " + corner[2] + "\n");
				for (float f : corner)
					binary.putFloat(f);
			}
			ascii.append("  endloop\n endfacet\n");
			binary.putShort((short) 0);
		}
		ascii.append("endsolid cup\n");

		File zip = folder.newFile("cups.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
		{
			out.putNextEntry(new ZipEntry("cup_01.stl"));
			out.write(ascii.toString().getBytes(StandardCharsets.US_ASCII));
		}
		File bin = folder.newFile("cup.stl");
		Files.write(bin.toPath(), binary.array());

		ArrayList<ArrayList<ImportSTL.TriangleSTL>> loaded = new ArrayList<>();
		// The "zip:file:" prefix plus the canonical archive path addresses the entry inside the
		// zip.
		loaded.add(new ImportSTL("zip:file:" + zip.getCanonicalPath(), "cup_01.stl").load());
		loaded.add(new ImportSTL(bin.getParent(), bin.getName()).load());
		for (ArrayList<ImportSTL.TriangleSTL> triangles : loaded)
		{
			assertEquals(CORNERS.length, triangles.size());
			for (int t = 0; t < CORNERS.length; t++)
			{
				// Compares the float rows by equality, so no tolerance is allowed.
				assertArrayEquals(CORNERS[t], triangles.get(t).vertices);
				assertArrayEquals(NORMALS[t], triangles.get(t).normal, 0f);
			}
		}
	}
}
