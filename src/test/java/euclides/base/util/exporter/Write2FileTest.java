/*
 * Writes text through Write2File with an explicit charset and with the default overload, and reads
 * the bytes back for comparison. It also serialises a list and reads it back with a plain
 * ObjectInputStream.
 */
package euclides.base.util.exporter;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Write2FileTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Text (also longer than one 1000-character chunk, in a given charset) and a serialised object
	 * are written and read back.
	 */
	@Test
	public void testTextAndObject() throws Exception
	{
		File text = new File(folder.getRoot(), "text.txt");
		// 2500 characters cross the 1000-character chunk boundary twice, and é takes two bytes in
		// UTF-8. A lost chunk or a wrong charset therefore changes the bytes read back.
		String long_ = "x".repeat(2500) + "\u00e9\n";
		Write2File.writeTXT(text.getPath(), new StringBuffer(long_), "UTF-8");
		assertEquals(long_, new String(Files.readAllBytes(text.toPath()), StandardCharsets.UTF_8));
		// The two-argument overload replaces the earlier content, so only the short text remains.
		Write2File.writeTXT(text.getPath(), "short\n");
		assertEquals("short\n", Files.readString(text.toPath()));

		File object = new File(folder.getRoot(), "object.ser");
		ArrayList<Object> value = new ArrayList<Object>(Arrays.asList(Integer.valueOf(1), "two"));
		Write2File.writeObject(object.getPath(), value);
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(object)))
		{
			// Read back with standard Java serialisation, so the file holds an ordinary object
			// stream.
			assertEquals(value, in.readObject());
		}
	}
}
