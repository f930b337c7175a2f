package euclides.base.util.importer;

import euclides.base.ProgressListener;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImportImage extends Importer {

	/*
	 * image properties
	 */
	protected String imageBase;
	protected String imageName;
	
	/*
	 * constructor
	 */
	public ImportImage(String base, String name)
	{
		//we only deal with binary data, i.e. no need to care for comments nor to ignore empty lines
		super(base, name, "Image", false);
		// Kept for the separate ImportBIN below; this importer never opens the file itself.
		imageBase = base;
		imageName = name;
	}

	/*
	 * accessors
	 */
	public Image load() throws FileNotFoundException
	{
		return load(null);
	}
	public Image load(ProgressListener listener) throws FileNotFoundException
	{
		// The raw bytes are read first, so progress follows bytes read, not decoding.
		ImportBIN binary = new ImportBIN(imageBase, imageName);
		byte[] imageRaw = binary.load(listener);
		BufferedImage image = null;
		try
		{
			// ImageIO.read returns null when no installed reader recognises the data, so load can
			// return null.
			image = ImageIO.read(new ByteArrayInputStream(imageRaw));
		}
		catch (IOException e)
		{
			throw new FileNotFoundException("unable to process raw image");
		}
		return image;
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
