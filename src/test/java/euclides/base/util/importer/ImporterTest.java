/*
 * Runs ImportCSV and ImportBIN against the same data reached through several kinds of base: the
 * working directory with a relative or absolute name, a directory, a zip path and a "zip:file:"
 * URL. It also covers class-path resources under an empty base. For resources that cannot be
 * found, it checks the results of open and load and that close may be called twice.
 */
package euclides.base.util.importer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Resolution of base and name, shared by all importers.
 */
public class ImporterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Holds a comment, a blank and a whitespace-only line, so only two rows remain for ROWS to
	 * match.
	 */
	private static final String CSV = "# x : y\n1:2\n\n   \n3:4\n";
	private static final double[][] ROWS = {{1, 2}, {3, 4}};

	/**
	 * Writes a one-entry archive named data.zip. TemporaryFolder.newFile fails if the file exists,
	 * so each test calls this once.
	 */
	private File zip(String entry, byte[] content) throws Exception
	{
		File zip = folder.newFile("data.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
		{
			out.putNextEntry(new ZipEntry(entry));
			out.write(content);
			out.closeEntry();
		}
		return zip;
	}

	/**
	 * Working directory (relative and absolute name), directory, zip path and "zip:file:" bases
	 * give the same text lines, without blank and comment lines, and the exact byte size.
	 */
	@Test
	public void testFileDirectoryAndZipBases() throws Exception
	{
		File dir = folder.newFolder("dir");
		File file = new File(dir, "data.csv");
		Files.write(file.toPath(), CSV.getBytes(StandardCharsets.UTF_8));
		File zip = zip("data.csv", CSV.getBytes(StandardCharsets.UTF_8));
		// Relative to the working directory, so the empty base must resolve it there.
		String relative = Paths.get("").toAbsolutePath().relativize(file.toPath()).toString();

		assertArrayEquals(ROWS, new ImportCSV("", relative).load());
		assertArrayEquals(ROWS, new ImportCSV("", file.getAbsolutePath()).load());
		assertArrayEquals(ROWS, new ImportCSV(dir.getPath(), "data.csv").load());
		assertArrayEquals(ROWS, new ImportCSV(zip.getPath(), "data.csv").load());
		assertArrayEquals(ROWS, new ImportCSV("zip:file:" + zip.getCanonicalPath(), "data.csv").load());

		// ImportBIN returns the raw bytes, comment and blank lines included. The text is ASCII, so
		// its character count equals its byte count.
		assertEquals(CSV.length(), new ImportBIN(dir.getPath(), "data.csv").load().length);
		assertEquals(CSV.length(), new ImportBIN(zip.getPath(), "data.csv").load().length);
	}

	/**
	 * Base "" finds a class-path resource when there is no such file, with or without a leading
	 * "./".
	 */
	@Test
	public void testClassPathResource() throws Exception
	{
		String name = "euclides/base/util/exporter/encoding.xml";
		byte[] expected;
		// Read directly through the class loader to get the reference bytes.
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(name))
		{
			expected = in.readAllBytes();
		}
		assertArrayEquals(expected, new ImportBIN("", name).load());
		// A leading "./" must not stop the lookup.
		assertArrayEquals(expected, new ImportBIN("", "./" + name).load());
	}

	/**
	 * A resource that cannot be found: open() gives false, processTextLines throws
	 * FileNotFoundException; close() may be called twice.
	 */
	@Test
	public void testMissingResources() throws Exception
	{
		File dir = folder.newFolder("dir");
		File zip = zip("data.csv", CSV.getBytes(StandardCharsets.UTF_8));
		// Each pair is a base and a name. The last pair names an archive that does not exist.
		String[][] missing = {
				{"", "no/such/file.csv"},
				{dir.getPath(), "none.csv"},
				{zip.getPath(), "none.csv"},
				{"zip:file:" + zip.getCanonicalPath(), "none.csv"},
				{new File(dir, "none.zip").getPath(), "data.csv"}};
		for (String[] m : missing)
		{
			ImportCSV csv = new ImportCSV(m[0], m[1]);
			// open reports a missing resource by returning false rather than throwing.
			assertFalse(m[0] + " " + m[1], csv.open());
			try
			{
				csv.load();
				fail(m[0] + " " + m[1]);
			}
			catch (FileNotFoundException expected)
			{
				//missing resources are reported like this
			}
		}

		// open's result is ignored here; the point is that a second close must not throw.
		ImportBIN bin = new ImportBIN(zip.getPath(), "data.csv");
		bin.open();
		bin.close();
		bin.close();
	}
}
