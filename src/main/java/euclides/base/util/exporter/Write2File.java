package euclides.base.util.exporter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Static helpers that overwrite the named file. Every failure ends in a bare IOException with no
 * message or cause.
 */
public class Write2File {
	
	/**
	 * write processed data to text file
	 * 
	 * @param name: filename
	 * @param data: data to write
	 * @throws IOException: writer threw error
	 */
	public static void writeTXT(String name, String data) throws IOException {
		Writer ausgang = null;
		// Collects failures from both the write and the close, so the close is still attempted
		// after a failed write.
		boolean fehler = false;
		try {
			// FileWriter uses the platform default encoding and truncates an existing file.
			ausgang = new BufferedWriter(new FileWriter(new File(name)));
			ausgang.write(data);
		} catch (IOException e) {
			fehler = true;
		}
		// Runs even when writing failed, so the file handle is released before the error is
		// raised.
		try {
			if (ausgang != null)
				ausgang.close();
		} catch (Exception e) {
			fehler = true;
		}
		if (fehler)
			throw new IOException();
	}

	/**
	 * write processed data to text file respecting a given encoding
	 * 
	 * @param name: filename
	 * @param data: data to write
	 * @param charset: encoding to use
	 * @throws IOException: writer threw error
	 */
	public static void writeTXT(String name, String data, String charset) throws IOException {
		Writer ausgang = null;
		FileOutputStream datei = null;
		boolean fehler = false;
		try {
			// An unknown charset name raises UnsupportedEncodingException, an IOException, so it
			// also ends in the bare IOException; the file stream is then closed on its own below.
			datei = new FileOutputStream(name);
			ausgang = new BufferedWriter(new OutputStreamWriter(datei, charset));
			ausgang.write(data);
		} catch (IOException e) {
			fehler = true;
		}
		try {
			if (ausgang != null)
				ausgang.close();
			else if (datei != null)
				datei.close();
		} catch (Exception e) {
			fehler = true;
		}
		if (fehler)
			throw new IOException();
	}

	/**
	 * write buffered data to text file
	 * 
	 * @param name: filename
	 * @param data: data to write (buffered)
	 * @throws IOException: writer threw error
	 */
	public static void writeTXT(String name, StringBuffer data) throws IOException {
		Writer ausgang = null;
		boolean fehler = false;
		try {
			ausgang = new BufferedWriter(new FileWriter(new File(name)));
			int len = data.length();
			// Writes in slices of 1000 chars. A length of 2500 gives 0-1000, 1000-2000 and
			// 2000-2500. An empty buffer writes nothing but still creates or truncates the file.
			int bls = 1000;
			for (int i = 0; i < len; i += bls)
				ausgang.write(data.substring(i, Math.min(i + bls, len)));
		} catch (IOException e) {
			fehler = true;
		}
		try {
			if (ausgang != null)
				ausgang.close();
		} catch (Exception e) {
			fehler = true;
		}
		if (fehler)
			throw new IOException();
	}

	/**
	 * write buffered data to text file respecting a given encoding
	 * 
	 * @param name: filename
	 * @param data: data to write (buffered)
	 * @param charset: encoding to use
	 * @throws IOException: writer threw error
	 */
	public static void writeTXT(String name, StringBuffer data, String charset) throws IOException {
		Writer ausgang = null;
		FileOutputStream datei = null;
		boolean fehler = false;
		try {
			datei = new FileOutputStream(name);
			ausgang = new BufferedWriter(new OutputStreamWriter(datei, charset));
			int len = data.length();
			int bls = 1000;
			for (int i = 0; i < len; i += bls)
				ausgang.write(data.substring(i, Math.min(i + bls, len)));
		} catch (IOException e) {
			fehler = true;
		}
		try {
			if (ausgang != null)
				ausgang.close();
			else if (datei != null)
				datei.close();
		} catch (Exception e) {
			fehler = true;
		}
		if (fehler)
			throw new IOException();
	}

	/**
	 * write object to file
	 * 
	 * @param name: filename (including path)
	 * @param obj: Object to write
	 * @throws IOException: writer threw error
	 */
	public static void writeObject(String name, Object obj) throws IOException {
		ObjectOutputStream ausgang = null;
		boolean fehler = false;
		try {
			ausgang = new ObjectOutputStream(new FileOutputStream(name));
			// A non-serializable object raises NotSerializableException, an IOException, and is
			// reported like any other write failure.
			ausgang.writeObject(obj);
		} catch (IOException e) {
			fehler = true;
		}
		try {
			if (ausgang != null)
				ausgang.close();
		} catch (Exception e) {
			fehler = true;
		}
		if (fehler)
			throw new IOException();
	}

}
