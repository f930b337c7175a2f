/*
 * Texture is a Pixmap that records whether its pixels changed: each of the six constructors and
 * each setPixel override set the modified flag, and setModified lets a consumer clear it. getBytes
 * packs the pixels into a direct ByteBuffer in native byte order, one int per pixel.
 */
package euclides.base.cagd;

import euclides.base.util.datastructures.Pixmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A texture.
 * 
 */
public class Texture extends Pixmap {

	private static final long serialVersionUID = 20131031L;

	/**
	 * True after construction or any setPixel call until setModified(false).
	 */
	protected boolean modified;

	public Texture() {
		super();
		this.modified = true;
	}

	public Texture(int pixmapWidth, int pixmapHeight) {
		super(pixmapWidth, pixmapHeight);
		this.modified = true;
	}

	public Texture(int pixmapWidth, int pixmapHeight, final int color) {
		super(pixmapWidth, pixmapHeight, color);
		this.modified = true;
	}

	public Texture(int pixmapWidth, int pixmapHeight, int[] colors) {
		super(pixmapWidth, pixmapHeight, colors);
		this.modified = true;
	}

	public Texture(final Pixmap image) {
		super(image);
		this.modified = true;
	}

	public Texture(final java.awt.Image image) {
		super(image);
		this.modified = true;
	}

	@Override
	public void setPixel(int x, int y, int c) {
		super.setPixel(x, y, c);
		this.modified = true;
	}

	@Override
	public void setPixel(int x, int y, int r, int g, int b, int alpha) {
		super.setPixel(x, y, r, g, b, alpha);
		this.modified = true;
	}

	@Override
	public void setPixel(int x, int y, Pixmap p) {
		super.setPixel(x, y, p);
		this.modified = true;
	}

	public boolean isModified() {
		return this.modified;
	}

	public void setModified(boolean flag) {
		this.modified = flag;
	}

	/**
	 * Copies pixels column by column into a TYPE_INT_ARGB image, then puts its int array into a
	 * buffer of four bytes per pixel, e.g. 4x2 gives 8 ints and 32 bytes; any exception prints a
	 * message and yields null.
	 */
	public ByteBuffer getBytes() {
		boolean error = false;
		ByteBuffer bytes = null;
		try {
			java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(
			        this.getWidth(), this.getHeight(),
			        java.awt.image.BufferedImage.TYPE_INT_ARGB
			);
			for (int x = 0; x < this.getWidth(); x++) {
				for (int y = 0; y < this.getHeight(); y++) {
					int pixel = this.getPixel(x, y);
					// Passes blue first and red third to Pixmap.color, the reverse of the getter
					// names' order, so the two channels trade places in the stored int.
					image.setRGB(x, y, Pixmap.color(Pixmap.getBlue(pixel), Pixmap.getGreen(pixel), Pixmap.getRed(pixel), Pixmap.getAlpha(pixel)));
				}
			}
			int[] data = ((java.awt.image.DataBufferInt) image.getRaster().getDataBuffer()).getData();
			bytes = ByteBuffer.allocateDirect(data.length * 4);
			bytes.order(ByteOrder.nativeOrder());
			bytes.asIntBuffer().put(data, 0, data.length);
		} catch (Exception e) {
			System.err.println("Unable to create ByteBuffer: "+e);
			error = true; 
		}
		if (error) {
			return null;
		} else {
			return bytes;
		}
	}
}
