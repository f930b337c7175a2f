/*
 * Loads a colon-separated file through ImportCSV while warnings from that class are routed into a
 * byte buffer. It checks how blank fields, short rows, unparsable lines and comment lines are
 * handled. The logging settings are restored afterwards.
 */
package euclides.base.util.importer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import euclides.base.Logging;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImportCSVTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Blank fields become NaN, short rows are padded with NaN, and a line with an unparsable field
	 * is skipped with a warning; comment lines are skipped silently.
	 */
	@Test
	public void testLoad() throws Exception
	{
		File file = folder.newFile("data.csv");
		// The data lines are one full row, one with an empty middle field, one with a non-number
		// and one with only two fields.
		Files.writeString(file.toPath(), "# x : y\n1:2:3\n4::6\n7:x:9\n10:11\n");

		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Keeps the original printer so that the finally block can restore it.
		PrintStream err = System.err;
		double[][] data;
		try
		{
			Logging.setLogPrinter(new PrintStream(log, true));
			Logging.setLoggingLevel(Logging.LEVEL.PRINT_LOG_WARNING);
			// The regular expression limits log output to the ImportCSV class.
			Logging.setLoggingClasses(".*ImportCSV");
			data = new ImportCSV(file.getParent(), file.getName()).load();
		}
		finally
		{
			// Logging is switched off even when load fails, so later tests do not write into the
			// buffer.
			Logging.setLoggingLevel(Logging.LEVEL.NO_LOGGING);
			Logging.setLogPrinter(err);
		}

		assertArrayEquals(new double[][] {{1, 2, 3}, {4, Double.NaN, 6}, {10, 11, Double.NaN}}, data);
		assertTrue(log.toString(), log.toString().contains("skipped line ('7:x:9')"));
		//comment lines are not read at all
		assertFalse(log.toString(), log.toString().contains("# x"));
	}
}
