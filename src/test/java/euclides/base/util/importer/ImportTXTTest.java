/*
 * Loads a text file with Windows line endings through ImportTXT and checks the exact string it
 * returns.
 */
package euclides.base.util.importer;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImportTXTTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Every line is kept, comment and blank lines included, and each ends in "\n" (the text whose
	 * hashCode() the shaders check).
	 */
	@Test
	public void testLoad() throws Exception
	{
		File file = folder.newFile("shader.glsl");
		// The content uses CRLF endings, has a blank line and an indented last line, and no final
		// newline.
		Files.writeString(file.toPath(), "#version 120\r\n\r\n// comment\r\n  void main() {}");
		// Every line, including the last, ends in a single "\n", and leading spaces are kept.
		assertEquals("#version 120\n\n// comment\n  void main() {}\n", new ImportTXT(file.getParent(), file.getName()).load());
	}
}
