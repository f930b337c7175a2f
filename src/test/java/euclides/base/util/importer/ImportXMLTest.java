/*
 * Loads a well-formed XML file through ImportXML and checks that a whitespace-only text node is
 * kept. It then checks that a malformed file fails with an IOException that is not a
 * FileNotFoundException.
 */
package euclides.base.util.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class ImportXMLTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A document keeps whitespace text nodes (Reporter reads a single space this way); a
	 * malformed one gives an IOException.
	 */
	@Test
	public void testLoad() throws Exception
	{
		File good = folder.newFile("good.xml");
		Files.writeString(good.toPath(), "<?xml version=\"1.0\"?>\n<encoding>\n<char id=\"0020\"><html> </html></char>\n</encoding>\n");
		Document document = new ImportXML(good.getParent(), good.getName()).load();
		assertEquals("encoding", document.getDocumentElement().getNodeName());
		// The single space between the html tags must survive as the text child.
		assertEquals(" ", document.getElementsByTagName("html").item(0).getFirstChild().getNodeValue());

		File bad = folder.newFile("bad.xml");
		// The char element is never closed.
		Files.writeString(bad.toPath(), "<encoding><char></encoding>");
		try
		{
			new ImportXML(bad.getParent(), bad.getName()).load();
			fail();
		}
		catch (FileNotFoundException wrong)
		{
			fail();
		}
		catch (IOException expected)
		{
			//parse errors are reported like this
		}
	}
}
