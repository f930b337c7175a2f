/*
 * Collects a text resource into one string. The base class reads the resource line by line, and
 * processTextLine appends each line followed by a newline. load resets the buffer and drives
 * processTextLines, which calls processTextLine back for every line.
 */
package euclides.base.util.importer;

import java.io.FileNotFoundException;

/**
 * Reads a text resource as one string. Every line is kept as it is (also blank lines and lines
 * starting with '#' or "//"), read as UTF-8, and followed by a single "\n": a file "a\r\nb" gives
 * "a\nb\n", as does "a\nb\n". Shaders compare the hashCode() of this text with constants, so this
 * form must not change.
 */
public class ImportTXT extends Importer {

	/*
	 * text read so far
	 */
	protected StringBuilder text = null;

	/*
	 * constructor
	 */
	public ImportTXT(String base, String name)
	{
		//every line is kept, i.e. comments and empty lines are part of the text
		super(base, name, "Text", false);
	}

	/*
	 * accessors
	 */
	public String load() throws FileNotFoundException
	{
		// A fresh buffer on every call keeps a second load from repeating the text.
		text = new StringBuilder();
		processTextLines(null);
		return text.toString();
	}

	/*
	 * text line processing
	 */
	@Override
	protected void processTextLine(String line)
	{
		// Appending \n after every line, including the last, gives the fixed form that the hash
		// comparisons depend on.
		text.append(line).append("\n");
	}
}
