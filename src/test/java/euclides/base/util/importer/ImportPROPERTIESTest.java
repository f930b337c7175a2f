/*
 * Writes one properties file in XML form and one in plain text form, and loads both through
 * ImportPROPERTIES.
 */
package euclides.base.util.importer;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImportPROPERTIESTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * XML properties are read as XML, plain ones after the XML attempt fails on the reopened file.
	 */
	@Test
	public void testXMLAndPlain() throws Exception
	{
		Properties stored = new Properties();
		stored.setProperty("eval", "x.csv");
		File xml = folder.newFile("config.xml");
		try (OutputStream out = new FileOutputStream(xml))
		{
			stored.storeToXML(out, null);
		}
		File plain = folder.newFile("config.properties");
		// The plain text uses both '=' and ' : ' separators and starts with a comment line.
		Files.writeString(plain.toPath(), "# settings\neval=y.csv\nreport : r\n");

		// Properties equality compares entries, so the XML file must yield exactly the stored
		// pair.
		assertEquals(stored, new ImportPROPERTIES(xml.getParent(), xml.getName()).load());
		Properties loaded = new ImportPROPERTIES(plain.getParent(), plain.getName()).load();
		assertEquals(2, loaded.size());
		assertEquals("y.csv", loaded.getProperty("eval"));
		// The spaces around ':' are dropped, and the comment line adds no entry, so there are two
		// entries in all.
		assertEquals("r", loaded.getProperty("report"));
	}
}
