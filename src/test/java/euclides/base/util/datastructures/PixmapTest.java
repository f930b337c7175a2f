/*
 * Builds a Pixmap from a 4x3 image, reads pixels and channel values, and sets single pixels with
 * out-of-range components. It copies a larger pixmap in at an offset, writes the result as a PNG
 * through ImageIO and reads it back unchanged. Last, it paints the read pixmap as an Icon and
 * checks a canvas pixel.
 */
package euclides.base.util.datastructures;

import static org.junit.Assert.assertEquals;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Pixmap reads an image, sets pixels (clamped) and writes a PNG through getImage. */
public class PixmapTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void roundTripThroughImageIO() throws Exception {
    final BufferedImage source = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
    source.setRGB(1, 2, 0x808080);
    final Pixmap pixmap = new Pixmap(source);
    assertEquals(4, pixmap.getWidth());
    assertEquals(3, pixmap.getHeight());
    // The RGB image stores no alpha, yet the pixel reads back with alpha 0xff. The grey of
    // 128/128/128 is 128.
    assertEquals(0xff808080, pixmap.getPixel(1, 2));
    assertEquals(128, Pixmap.getGray(pixmap.getPixel(1, 2)));

    // PixelR's blue tint passes components above 255: each is clamped on its own.
    pixmap.setPixel(0, 0, 0, 50, 400, 255);
    pixmap.setPixel(3, 0, -5, 300, 128, 999);
    // Tracing the first call: red 0, green 50 = 0x32, blue 400 clamped to 0xff and alpha 255 give
    // 0xff0032ff.
    assertEquals(0xff0032ff, pixmap.getPixel(0, 0));
    // Tracing the second call: red -5 becomes 0, green 300 becomes 0xff, blue 128 = 0x80 and alpha
    // 999 becomes 0xff, giving 0xff00ff80.
    assertEquals(0xff00ff80, pixmap.getPixel(3, 0));
    // A pixmap set at (2, 1) is copied there and cut at the border.
    pixmap.setPixel(2, 1, new Pixmap(5, 5, Pixmap.color(9, 8, 7)));
    // The 5x5 pixmap placed at (2,1) covers only x 2..3 and y 1..2 of the 4x3 target. (3,2) lies
    // inside that area, while (1,1) to its left keeps opaque black.
    assertEquals(0xff090807, pixmap.getPixel(3, 2));
    assertEquals(0xff000000, pixmap.getPixel(1, 1));
    assertEquals(9, Pixmap.getRed(pixmap.getPixel(2, 1)));
    assertEquals(8, Pixmap.getGreen(pixmap.getPixel(2, 1)));
    assertEquals(7, Pixmap.getBlue(pixmap.getPixel(2, 1)));
    assertEquals(255, Pixmap.getAlpha(pixmap.getPixel(2, 1)));

    final File png = folder.newFile("plot.png");
    // The PNG round trip must keep every pixel exactly, including the clamped ones.
    ImageIO.write(pixmap.getImage(false), "png", png);
    final Pixmap read = new Pixmap(ImageIO.read(png));
    for (int x = 0; x < 4; x++) {
      for (int y = 0; y < 3; y++) {
        assertEquals(pixmap.getPixel(x, y), read.getPixel(x, y));
      }
    }

    // As an Icon it paints its pixels.
    final BufferedImage canvas = new BufferedImage(6, 6, BufferedImage.TYPE_INT_ARGB);
    final Graphics2D g = canvas.createGraphics();
    // Drawn at offset (1,1), canvas pixel (4,1) shows source pixel (3,0). Painting an empty Pixmap
    // is also exercised.
    new Pixmap(read).paintIcon(null, g, 1, 1);
    new Pixmap().paintIcon(null, g, 0, 0);
    g.dispose();
    assertEquals(0xff00ff80, canvas.getRGB(4, 1));
  }
}
