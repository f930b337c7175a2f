/*
 * Parses an XML resource into a DOM document with a default JAXP parser that reads straight from
 * the opened stream. load opens the resource through the base class, parses it and closes it in
 * every case. Parser errors become an IOException that names the resource and keeps the cause.
 */
package euclides.base.util.importer;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Reads an XML resource as a DOM document. Whitespace text nodes are kept.
 */
public class ImportXML extends Importer {

	/*
	 * constructor
	 */
	public ImportXML(String base, String name)
	{
		//the parser reads the stream itself
		super(base, name, "Extensible Markup Language (XML)", false);
	}

	/*
	 * accessors
	 */
	/**
	 * @return the parsed document
	 * @throws IOException if the resource cannot be found or read, or is not well-formed XML
	 */
	public Document load() throws IOException
	{
		if (!open())
			throw new FileNotFoundException("unable to open '" + fileBase + fileSept + fileName + "'");

		try
		{
			// The parser reads raw bytes, so the XML declaration, not UTF-8 line reading, decides
			// the encoding.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(resourceStream);
		}
		catch (SAXException | ParserConfigurationException exception)
		{
			throw new IOException("unable to parse '" + fileBase + fileSept + fileName + "'", exception);
		}
		finally
		{
			// close runs whether parse returns or throws, so the stream and any zip archive are
			// released.
			close();
		}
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
