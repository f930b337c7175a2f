package euclides.base.util.importer;

import euclides.base.ProgressListener;

import java.io.FileNotFoundException;

public class ImportBIN extends Importer {

	public ImportBIN(String base, String name)
	{
		//we only deal with binary data, i.e. no need to care for comments nor to ignore empty lines
		super(base, name, "Binary", false);
	}
	
	public byte[] load() throws FileNotFoundException
	{
		return load(null);
	}
	
	public byte[] load(ProgressListener listener) throws FileNotFoundException
	{
		// Stays null when the file cannot be opened, so callers get null rather than an exception.
		byte[] data = null;
		boolean connection = open();
		
		if (connection == true)
		{
			int bytesRead = 0;
			data = new byte[resourceLength];
			
			try
			{
				int current = 0;
				
				// read may return fewer bytes than asked, so loop until the array is full or the
				// stream ends (-1). On early end the rest stays zero.
				while ((bytesRead < data.length) && ((current = resourceStream.read(data, bytesRead, data.length - bytesRead)) >= 0))
				{
					bytesRead += current;
					
					if (listener != null)
					{
						// For example, 500 of 2000 bytes gives 250. The value is clamped to
						// 0..999, so 1000 is never reported here.
						int promille = (int) ((bytesRead * 1000L) / data.length);
						promille = (promille < 0 ? 0 : promille >= 1000 ? 999 : promille);
						listener.progress(promille);
					}
				}
			}
			catch (Exception exception)
			{
				close();
				throw new FileNotFoundException("unable to read binary file \'" + fileBase + fileSept + fileName + "\'");
			}
		}

		close();
		
		return data;
	}
	
	@Override
	protected void processTextLine(String line)
	{
		//nothing to do here, but for compatibility we have to override
	}
}
