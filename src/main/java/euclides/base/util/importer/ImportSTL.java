/*
 * Turns an STL resource into a list of triangles, each with the normal stored in the file and
 * three corners. load reads all bytes through ImportBIN and tries the binary layout first,
 * comparing the triangle count in the header with the byte count. Otherwise it decodes the bytes
 * as ASCII and parses the tokens when the text starts with solid. The line callback of the base
 * class is not used.
 */
package euclides.base.util.importer;

import euclides.base.util.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads the triangles of a stereolithography (STL) file, in binary or in ASCII form. A file is
 * binary when its size is 84 bytes plus 50 bytes per triangle of the count in its header, and
 * ASCII when it starts with "solid" otherwise.
 */
public class ImportSTL extends Importer {

	/**
	 * One triangle: its three corners (x, y, z each) and the normal stored in the file.
	 */
	public static class TriangleSTL {
		/**
		 * Both arrays start at zero, so a facet without a normal keeps a zero normal.
		 */
		public float[] normal = {0f,0f,0f};
		public float[][] vertices = {{0f,0f,0f},{0f,0f,0f},{0f,0f,0f}};
	}

	/*
	 * constructor
	 */
	public ImportSTL(String base, String name)
	{
		//the file is read as a whole, i.e. no need to care for comments nor to ignore empty lines
		super(base, name, "Stereolithography (STL)", false);
	}

	/*
	 * accessors
	 */
	/**
	 * @return the triangles in file order
	 * @throws IOException if the resource cannot be found or read, or is no STL file
	 */
	public ArrayList<TriangleSTL> load() throws IOException
	{
		byte[] raw = new ImportBIN(fileBase, fileName).load();
		// A null result from ImportBIN is treated as a resource that cannot be found.
		if (raw == null)
			throw new FileNotFoundException("unable to open '" + fileBase + fileSept + fileName + "'");

		if (raw.length >= 84)
		{
			ByteBuffer buffer = ByteBuffer.wrap(raw).order(ByteOrder.LITTLE_ENDIAN);
			// The count is an unsigned 32-bit value at offset 80, right after the 80-byte header.
			// Masking it into a long keeps it non-negative and keeps the product below exact; 2
			// triangles need 84 + 100 = 184 bytes.
			long count = buffer.getInt(80) & 0xFFFFFFFFL;
			// ASCII files can also begin their header with solid, so the size test decides first.
			// Any file whose length matches its count is read as binary.
			if (84 + 50 * count == raw.length)
				return loadBinary(buffer, (int) count);
		}

		String text = new String(raw, StandardCharsets.US_ASCII);
		// Case is ignored, so SOLID also counts as an ASCII file.
		if (StringUtils.stripStart(text, null).toLowerCase().startsWith("solid"))
			return loadASCII(text);

		throw new IOException("no STL data in '" + fileBase + fileSept + fileName + "'");
	}

	/*
	 * internal tools
	 */
	protected static ArrayList<TriangleSTL> loadBinary(ByteBuffer buffer, int count)
	{
		ArrayList<TriangleSTL> result = new ArrayList<TriangleSTL>(count);
		// Records start after the 84-byte header. Each record holds 12 little-endian floats (the
		// normal, then three corners) plus a 2-byte attribute count, 50 bytes in all.
		buffer.position(84);
		for (int t = 0; t < count; t++)
		{
			TriangleSTL triangle = new TriangleSTL();
			for (int j = 0; j < 3; j++)
				triangle.normal[j] = buffer.getFloat();
			for (int i = 0; i < 3; i++)
				for (int j = 0; j < 3; j++)
					triangle.vertices[i][j] = buffer.getFloat();
			//skip the attribute byte count
			buffer.getShort();
			result.add(triangle);
		}
		return result;
	}

	protected ArrayList<TriangleSTL> loadASCII(String text) throws IOException
	{
		ArrayList<TriangleSTL> result = new ArrayList<TriangleSTL>();
		// Parsing works on tokens, so the line layout does not matter, and keywords are matched
		// without regard to case.
		String[] tokens = StringUtils.split(text);
		TriangleSTL triangle = null;
		int corner = 0;
		try
		{
			for (int i = 0; i < tokens.length; i++)
			{
				String token = tokens[i].toLowerCase();
				if (token.equals("facet"))
				{
					//"facet normal nx ny nz"
					triangle = new TriangleSTL();
					corner = 0;
					// A facet without normal keeps the zero normal. i += 4 moves onto the last of
					// the three values, and the loop's i++ then steps past it.
					if (tokens[i + 1].equalsIgnoreCase("normal"))
					{
						for (int j = 0; j < 3; j++)
							triangle.normal[j] = Float.parseFloat(tokens[i + 2 + j]);
						i += 4;
					}
				}
				else if (token.equals("vertex") && (triangle != null) && (corner < 3))
				{
					//"vertex x y z"
					for (int j = 0; j < 3; j++)
						triangle.vertices[corner][j] = Float.parseFloat(tokens[i + 1 + j]);
					corner++;
					// Together with the loop's i++, this skips the three coordinates.
					i += 3;
				}
				else if (token.equals("endfacet") && (triangle != null))
				{
					//only complete triangles are kept
					if (corner == 3)
						result.add(triangle);
					// Clearing triangle makes any stray vertex lines be ignored until the next
					// facet.
					triangle = null;
				}
			}
		}
		catch (NumberFormatException | ArrayIndexOutOfBoundsException exception)
		{
			// A number missing at the end of the text shows up as an index error and an unparsable
			// number as a format error; both become one IOException that keeps the cause.
			throw new IOException("corrupt STL data in '" + fileBase + fileSept + fileName + "'", exception);
		}
		return result;
	}

	/*
	 * no text line processing
	 */
	@Override
	protected void processTextLine(String line)
	{
		//nothing to do here, but for compatibility we have to override
	}
}
