/*
 * Finds a named resource on disk, on the class path or in a zip archive, and opens it as a byte
 * stream of known length. Subclasses then read it raw or as lines. open picks the source from the
 * base, and close releases whatever open or the line reading created. processTextLines wraps both
 * around a UTF-8 line loop that calls processTextLine and reports progress. The stream fields are
 * shared state: an importer holds one open resource at a time, and every open closes the previous
 * one first.
 */
package euclides.base.util.importer;

import euclides.base.Logger;
import euclides.base.Logging;
import euclides.base.ProgressListener;
import euclides.base.util.StringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Base of all importers. A resource is named by a base and a name:
 * <ul>
 * <li>base "": the name is a file relative to the working directory (or an absolute path); if there
 * is no such file, it is a class-path resource (a leading "./" is dropped),</li>
 * <li>base a directory: the file with that name in the directory,</li>
 * <li>base a zip file, or "zip:file:" followed by the path of a zip file: the entry with that name
 * in the archive.</li>
 * </ul>
 * {@link #open()} sets {@link #resourceStream} and {@link #resourceLength} and returns false when
 * nothing is found. Text based importers call {@link #processTextLines(ProgressListener)}, which
 * hands every line to {@link #processTextLine(String)}.
 */
public abstract class Importer {

	/**
	 * Prefix of a base that names a zip file, e.g. "zip:file:/home/user/models.zip".
	 */
	private static final String ZIP_PREFIX = "zip:file:";

	/**
	 * Base location as given (never null).
	 */
	protected String fileBase;

	/**
	 * Name of the resource relative to the base.
	 */
	protected String fileName;

	/**
	 * Separator printed between base and name in messages ("" when the base is empty or already
	 * ends in a separator).
	 */
	protected String fileSept;

	/**
	 * Description of the file type, e.g. "Binary".
	 */
	protected String fileType;

	/**
	 * True: text lines are read, and blank lines and '#' comment lines are skipped.
	 */
	protected boolean textMode;

	/**
	 * Stream of the opened resource (null while closed).
	 */
	protected InputStream resourceStream = null;

	/**
	 * Exact size of the opened resource in bytes.
	 */
	protected int resourceLength = 0;

	/**
	 * Character stream over the resource stream while text lines are read.
	 */
	protected Reader textStream = null;

	/**
	 * Line reader over the character stream while text lines are read.
	 */
	protected BufferedReader textReader = null;

	/**
	 * Logger named after the concrete importer class.
	 */
	protected Logger logger;

	/**
	 * Archive that holds the opened entry (null unless the base is a zip file).
	 */
	private ZipFile zipFile = null;

	/**
	 * @param base base location: "", a directory, a zip file or "zip:file:" and a zip file
	 * @param name name of the resource relative to the base
	 * @param fileType description of the file type, used in messages
	 * @param textMode true to skip blank lines and '#' comment lines of text resources
	 */
	protected Importer(String base, String name, String fileType, boolean textMode)
	{
		this.fileBase = StringUtils.defaultString(base);
		this.fileName = StringUtils.defaultString(name);
		this.fileType = StringUtils.defaultString(fileType);
		this.textMode = textMode;
		// Both slash kinds and the platform separator are tested. Base "models/" prints as
		// "models/a.stl", while base "models" gets File.separator inserted before "a.stl".
		boolean noSept = fileBase.isEmpty() || fileBase.endsWith("/") || fileBase.endsWith("\\") || fileBase.endsWith(File.separator);
		this.fileSept = noSept ? "" : File.separator;
		this.logger = Logging.createLog(getClass().getName());
	}

	/**
	 * Opens the resource and sets {@link #resourceStream} and {@link #resourceLength}. A resource
	 * that is still open is closed first.
	 *
	 * @return true on success, false when the resource cannot be found or opened
	 */
	public boolean open()
	{
		// Closing first keeps a repeated open from leaving the earlier stream or archive open.
		close();
		try
		{
			if (fileBase.isEmpty())
			{
				File file = new File(fileName);
				// A file in the working directory wins over a class-path resource of the same
				// name.
				if (file.isFile())
					return openFile(file);

				//not a file, so look for a class-path resource
				String path = fileName.startsWith("./") ? fileName.substring(2) : fileName;
				URL url = Importer.class.getClassLoader().getResource(path);
				if (url == null)
					return false;
				URLConnection connection = url.openConnection();
				// getContentLengthLong returns -1 when the length is unknown, and setStream
				// handles that by reading everything.
				setStream(connection.getInputStream(), connection.getContentLengthLong());
				return true;
			}

			String base = fileBase;
			boolean zip = base.startsWith(ZIP_PREFIX);
			if (zip)
				base = base.substring(ZIP_PREFIX.length());

			File baseFile = new File(base);
			// With the zip prefix the base is always taken as an archive. Without it, a directory
			// is searched directly and any other existing file is opened as a zip archive.
			if (!zip && baseFile.isDirectory())
				return openFile(new File(baseFile, fileName));

			if (!baseFile.isFile())
				return false;

			// zipFile stays set while the entry stream is in use, because closing the archive also
			// closes its entry streams.
			zipFile = new ZipFile(baseFile);
			ZipEntry entry = zipFile.getEntry(fileName);
			if (entry == null || entry.isDirectory())
			{
				// This close releases the archive opened just above.
				close();
				return false;
			}
			// ZipEntry.getSize returns -1 for an unknown size, which setStream also handles.
			setStream(zipFile.getInputStream(entry), entry.getSize());
			return true;
		}
		catch (IOException exception)
		{
			// Open failures are only logged at debug level and reported as false, so each caller
			// decides how to fail.
			logger.debug("unable to open '@'", fileBase + fileSept + fileName);
			close();
			return false;
		}
	}

	/**
	 * Closes all streams of the resource. Closing twice does no harm.
	 */
	public void close()
	{
		try
		{
			// Closing runs from the outermost wrapper inward; the streams below are closed again,
			// which does no harm.
			if (textReader != null)
				textReader.close();
			if (textStream != null)
				textStream.close();
			if (resourceStream != null)
				resourceStream.close();
			if (zipFile != null)
				zipFile.close();
		}
		catch (IOException exception)
		{
			logger.debug("unable to close '@'", fileBase + fileSept + fileName);
		}
		// The references are cleared even when a close throws, so the importer counts as closed
		// and the next open starts fresh.
		textReader = null;
		textStream = null;
		resourceStream = null;
		zipFile = null;
	}

	/**
	 * Opens the resource, hands each line (UTF-8, without its line end) to
	 * {@link #processTextLine(String)} and closes the resource. In text mode blank lines and lines
	 * starting with '#' are skipped.
	 *
	 * @param listener receives the progress (0..1000), may be null
	 * @throws FileNotFoundException if the resource cannot be found or read
	 */
	public void processTextLines(ProgressListener listener) throws FileNotFoundException
	{
		if (!open())
			throw new FileNotFoundException("unable to open '" + fileBase + fileSept + fileName + "'");

		try
		{
			// The reader wraps resourceStream, so close() tears down the whole chain together with
			// its source.
			textStream = new InputStreamReader(resourceStream, StandardCharsets.UTF_8);
			textReader = new BufferedReader(textStream);

			long counter = 0;
			int lastPromille = -1;
			String line;
			while ((line = textReader.readLine()) != null)
			{
				String stripped = StringUtils.strip(line);
				// Outside text mode every line passes. In text mode a line is dropped when its
				// stripped form is empty or starts with '#', but a kept line is passed on
				// unstripped.
				if (!textMode || !(stripped.isEmpty() || stripped.startsWith("#")))
					processTextLine(line);

				if (listener != null && resourceLength > 0)
				{
					//characters including the line end, compared with the size in bytes
					counter += line.length() + 1;
					int promille = (int) ((counter * 1000) / resourceLength);
					// Progress is capped at 999 so that 1000 is sent only once, after the last
					// line. It is reported only when it grows, so the listener never sees a value
					// twice.
					promille = (promille < 0 ? 0 : promille >= 1000 ? 999 : promille);
					if (lastPromille < promille)
					{
						listener.progress(promille);
						lastPromille = promille;
					}
				}
			}

			if (listener != null)
				listener.progress(1000);
		}
		catch (IOException exception)
		{
			// Read errors are reported as FileNotFoundException to fit the declared exception
			// type, and the cause is not attached.
			throw new FileNotFoundException("unable to read '" + fileBase + fileSept + fileName + "'");
		}
		finally
		{
			close();
		}
	}

	/**
	 * Called by {@link #processTextLines(ProgressListener)} for each line read.
	 *
	 * @param line the line without its line end
	 */
	protected abstract void processTextLine(String line);

	/*
	 * internal tools
	 */
	private boolean openFile(File file) throws IOException
	{
		// A base directory without that file gives false here instead of an exception.
		if (!file.isFile())
			return false;
		setStream(new FileInputStream(file), file.length());
		return true;
	}

	/**
	 * Sets the resource stream and its length. A stream of unknown length is read into memory to
	 * learn its exact size.
	 */
	private void setStream(InputStream stream, long length) throws IOException
	{
		// A negative length means unknown: the stream is read fully and replaced by an in-memory
		// stream of the same bytes, so resourceLength matches the content.
		if (length < 0)
		{
			byte[] content;
			try
			{
				content = stream.readAllBytes();
			}
			finally
			{
				stream.close();
			}
			stream = new ByteArrayInputStream(content);
			length = content.length;
		}
		resourceStream = stream;
		// The cast to int holds the length only for resources below 2^31 bytes.
		resourceLength = (int) length;
	}
}
