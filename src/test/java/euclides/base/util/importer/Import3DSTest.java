/*
 * Hand-builds minimal little-endian 3DS files from nested chunks, writes them to a temporary
 * folder and loads them through Import3DS. The first file holds one named object with a
 * three-vertex, one-face mesh. The second adds a keyframe section whose node carries no scale data
 * and checks that the mesh's matrix keeps its ones on the diagonal.
 */
package euclides.base.util.importer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Import3DSTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Each chunk is a 16-bit id, then a 32-bit length covering the 6-byte header plus all parts,
	 * then the parts. An id with one 10-byte part gives length 16.
	 */
	private static byte[] chunk(int id, byte[]... parts)
	{
		int length = 6;
		for (byte[] p : parts)
			length += p.length;
		ByteBuffer buffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
		buffer.putShort((short) id).putInt(length);
		for (byte[] p : parts)
			buffer.put(p);
		return buffer.array();
	}

	/**
	 * One object with one triangle: main, editor, object, tri-mesh, vertex list and face list
	 * chunks.
	 */
	@Test
	public void testLoad() throws Exception
	{
		// The payload is a 16-bit count of 3 followed by 3 x 3 floats, 36 bytes in all.
		ByteBuffer vertices = ByteBuffer.allocate(2 + 36).order(ByteOrder.LITTLE_ENDIAN);
		vertices.putShort((short) 3);
		for (float f : new float[] {0, 0, 0, 1, 0, 0, 0, 1, 0.5f})
			vertices.putFloat(f);
		ByteBuffer faces = ByteBuffer.allocate(2 + 8).order(ByteOrder.LITTLE_ENDIAN);
		// The payload is a face count of 1, then the vertex indices 0, 1, 2 and a fourth short 0.
		// The test expects the loaded face to end in -1, not in that stored 0.
		faces.putShort((short) 1).putShort((short) 0).putShort((short) 1).putShort((short) 2).putShort((short) 0);
		byte[] mesh = chunk(0x4100, chunk(0x4110, vertices.array()), chunk(0x4120, faces.array()));
		// The object chunk begins with the zero-terminated name "tri" followed by its mesh chunk.
		// The nesting follows the order given in the test's description.
		byte[] file = chunk(0x4D4D, chunk(0x3D3D, chunk(0x4000, "tri\0".getBytes("US-ASCII"), mesh)));
		File f = folder.newFile("tri.3ds");
		Files.write(f.toPath(), file);

		Import3DS.Content3DS content = new Import3DS(f.getParent(), f.getName()).load();
		assertEquals(1, content.objects.size());
		assertEquals("tri", content.objects.get(0).name);
		Import3DS.TriMesh3DS triangle = content.objects.get(0).meshes.get(0);
		// Vertex 2 is the third triple written above, (0, 1, 0.5).
		assertArrayEquals(new float[] {0, 1, 0.5f}, triangle.vertices[2], 0f);
		assertArrayEquals(new int[] {0, 1, 2, -1}, triangle.faces[0]);
	}

	/**
	 * A keyframe node without a scale track leaves the mesh's identity matrix as it is.
	 */
	@Test
	public void testKeyframeNodeWithoutScaleTrack() throws Exception
	{
		// The 12 floats are the rows of a 3x3 identity followed by a zero translation.
		ByteBuffer matrix = ByteBuffer.allocate(48).order(ByteOrder.LITTLE_ENDIAN);
		for (float f : new float[] {1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0})
			matrix.putFloat(f);
		byte[] mesh = chunk(0x4100, chunk(0x4160, matrix.array()));
		// The node holds a single subchunk carrying the name "tri" and six zero bytes, with no
		// scale track.
		byte[] node = chunk(0xB002, chunk(0xB010, "tri\0".getBytes("US-ASCII"), new byte[6]));
		// The keyframe chunk sits beside the editor chunk inside the main chunk.
		byte[] file = chunk(0x4D4D, chunk(0x3D3D, chunk(0x4000, "tri\0".getBytes("US-ASCII"), mesh)), chunk(0xB000, node));
		File f = folder.newFile("node.3ds");
		Files.write(f.toPath(), file);

		float[][] transformation = new Import3DS(f.getParent(), f.getName()).load().objects.get(0).meshes.get(0).transformation;
		// The whole 4x4 diagonal, including the [3][3] element, must stay 1.
		for (int i = 0; i < 4; i++)
			assertEquals(1f, transformation[i][i], 0f);
	}
}
