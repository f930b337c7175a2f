/*
 * Writes a 5x3 PNG with one red pixel, loads it through ImportImage as a BufferedImage, and checks
 * its size and that pixel.
 */
package euclides.base.util.importer;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImportImageTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void testLoadPNG() throws Exception
	{
		BufferedImage image = new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB);
		image.setRGB(1, 2, 0xff0000);
		File file = folder.newFile("pic.png");
		ImageIO.write(image, "png", file);

		BufferedImage loaded = (BufferedImage) new ImportImage(file.getParent(), file.getName()).load();
		assertEquals(5, loaded.getWidth());
		assertEquals(3, loaded.getHeight());
		// Masked to the colour bits because getRGB also returns the alpha byte.
		assertEquals(0xff0000, loaded.getRGB(1, 2) & 0xffffff);
	}
}
