/*
 * Writes a gzip-compressed text file of whitespace-separated numbers and loads it through
 * ImportPTZ as float triples.
 */
package euclides.base.util.importer;

import static org.junit.Assert.assertEquals;

import euclides.base.util.datastructures.Tripple;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImportPTZTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Points of a gzipped ASCII file; lines with fewer than three values are skipped.
	 */
	@Test
	public void testLoad() throws Exception
	{
		File file = folder.newFile("points.ptz");
		try (Writer out = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(file))))
		{
			// Two full triples, then an empty line and a line with only two values. Only the first
			// two lines must yield points.
			out.write("1 2 3\n4.5 5 -6\n\n7 8\n");
		}
		ArrayList<Tripple<Float, Float, Float>> points = new ImportPTZ(file.getParent(), file.getName()).load();
		assertEquals(2, points.size());
		// The second point comes from "4.5 5 -6", read as floats into first and third.
		assertEquals(4.5f, points.get(1).first, 0f);
		assertEquals(-6f, points.get(1).third, 0f);
	}
}
