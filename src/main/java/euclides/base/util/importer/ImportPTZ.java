/*
 * Reads a gzip-compressed text point cloud itself instead of using line-by-line processing, and
 * returns one Float triple per line that holds at least three whitespace-separated numbers. Extra
 * columns are ignored and shorter lines are skipped. It throws FileNotFoundException if the
 * resource cannot be opened or reading fails with an IOException, and closes the resource on both
 * success and read failure.
 */
package euclides.base.util.importer;

import euclides.base.ProgressListener;
import euclides.base.util.StringUtils;
import euclides.base.util.datastructures.Tripple;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

public class ImportPTZ extends Importer {

	public ImportPTZ(String base, String name)
	{
		//we read the compressed data ourselves, i.e. no need to care for comments nor to ignore empty lines
		super(base, name, "GNUZipped ASCII Point Cloud (PTZ)", false);
	}
	
	public ArrayList<Tripple<Float, Float, Float>> load() throws FileNotFoundException
	{
		return load(null);
	}
	
	public ArrayList<Tripple<Float, Float, Float>> load(ProgressListener listener) throws FileNotFoundException
	{
		ArrayList<Tripple<Float, Float, Float>> result = new ArrayList<Tripple<Float, Float, Float>>();

		boolean connection = open();

		if (connection == true)
		{
			int counter = 0;
			
			try {
				GZIPInputStream gzip = new GZIPInputStream(resourceStream);
				textStream = new InputStreamReader(gzip);
				textReader = new BufferedReader(textStream);

				String line;
				int lastPromille = -1;
				while ((line = textReader.readLine())!=null)
				{
					// The line is trimmed before splitting, so leading spaces never produce empty
					// leading tokens.
					String[] coordinates = StringUtils.split(StringUtils.trim(StringUtils.defaultString(line)));

					if ((coordinates != null) && (coordinates.length >= 3))
					{
						float x = Float.parseFloat(coordinates[0]);
						float y = Float.parseFloat(coordinates[1]);
						float z = Float.parseFloat(coordinates[2]);

						result.add(new Tripple<Float, Float, Float>(Float.valueOf(x), Float.valueOf(y), Float.valueOf(z)));
					}

					if (listener != null)
					{
						// Progress compares decompressed characters, without line endings, with
						// resourceLength, the size of the compressed resource. For example, 20000
						// characters against 10000 bytes gives round(20000*350.0/10000) = 700.
						counter += line.length();
						int promille = (int) Math.round((counter * 350.0) / resourceLength);
						promille = (promille < 0 ? 0 : promille >= 1000 ? 999 : promille);
						// The value is clamped to 0..999 and reported only when it rises, and 1000
						// is sent only after the last line.
						if (lastPromille < promille) {
							listener.progress(promille);
							lastPromille = promille;
						}
					}
				}

				if (listener != null)
					listener.progress(1000);
			} catch (IOException exception) {
				close();
				throw new FileNotFoundException("unable to read \'" + fileBase + fileSept + fileName + "\'");
			}

			close();
			return result;
		}

		// If opening fails, this throws instead of returning null or an empty list.
		throw new FileNotFoundException("unable to open \'" + fileBase + fileSept + fileName + "\'");
	}

	@Override
	protected void processTextLine(String line)
	{
		//nothing to do here, but for compatibility we have to override
	}

}
