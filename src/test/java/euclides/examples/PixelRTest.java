/*
 * Writes a 90 x 120 white JPEG with a black oval to PixelR's fixed photo path, runs PixelR's main
 * and parses the SVG it writes. Every rect is checked for a fill without red and an allowed square
 * width, and the cells the rects fall in are counted. At least one dark fill must show the oval.
 */
package euclides.examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Test;

/** PixelR turns the photo at its fixed path into an SVG of 18x24 blue block cells. */
public class PixelRTest {

  @Test
  public void photoBecomesBlueBlockPicture() throws Exception {
    final File photo = new File(PixelR.photoFileName);
    final File top = new File("Z:");
    try {
      final BufferedImage image = new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB);
      final Graphics2D g = image.createGraphics();
      g.setColor(Color.WHITE);
      g.fillRect(0, 0, 90, 120);
      g.setColor(Color.BLACK);
      g.fillOval(20, 20, 50, 70);
      // mkdirs creates the photo's missing parent directories and returns false when it created
      // none.
      assertTrue(photo.getParentFile().mkdirs());
      ImageIO.write(image, "jpg", photo);

      PixelR.main(new String[0]);

      final String svg = new String(Files.readAllBytes(new File(PixelR.svgFileName).toPath()), "UTF-8");
      // Captures, per rect, the hex fill, the width, x and y; the attributes must appear in that
      // order.
      final Matcher rect = Pattern.compile(
          "fill:#([0-9a-f]{6});[^>]*width=\"(\\d+)\"[^>]*x=\"(\\d+)\" y=\"(\\d+)\"").matcher(svg);
      final Set<Integer> cells = new HashSet<Integer>();
      boolean dark = false;
      while (rect.find()) {
        final int rgb = Integer.parseInt(rect.group(1), 16);
        assertEquals("no red in " + rect.group(1), 0, rgb >> 16);
        dark |= (rgb & 0xff) < 0x40;
        final int x = Integer.parseInt(rect.group(3));
        final int y = Integer.parseInt(rect.group(4));
        // a 12-unit cell holds one 11x11, four 5x5 or nine 3x3 squares
        assertTrue(rect.group(2), "11 5 3".contains(rect.group(2)));
        // Key of the 12-unit cell holding the rect, e.g. x = 25, y = 37 gives 2 * 100 + 3 = 203;
        // with 24 rows y / 12 stays below 100, so keys never collide.
        cells.add(x / 12 * 100 + y / 12);
      }
      // 432 distinct keys means every cell holds at least one square.
      assertEquals(18 * 24, cells.size());
      assertTrue("the dark oval shows", dark);
    } finally {
      // Deleted innermost first, because File.delete removes a directory only when it is empty;
      // failures are ignored.
      for (final File f : new File[] {photo, new File(PixelR.svgFileName), photo.getParentFile(),
          photo.getParentFile().getParentFile(), new File("Z:/home"), top}) {
        f.delete();
      }
    }
  }
}
