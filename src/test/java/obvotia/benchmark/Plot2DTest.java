/*
 * Plots Goldstein-Price on a 41 x 41 grid into a temporary folder and reads back the PNG and the
 * text file Plot2D writes under the given base name. The darkest and the brightest colour must
 * both appear. The text must state the axis ranges, a value range starting at the minimum, and the
 * grid size.
 */
package obvotia.benchmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import euclides.base.util.datastructures.ColorTable;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Plot2D draws a benchmark's landscape as a heat map and writes its ranges. */
public class Plot2DTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void plotsABenchmarkAsHeatMapWithItsRanges() throws Exception {
    // Goldstein-Price on [-2, 2]^2 has its minimum 3 at (0, -1), a point of the 41 x 41 grid
    final String name = new File(folder.getRoot(), "fct_GoldsteinPrice").getPath();
    // 41 samples over [-2, 2] give a step of 4 / 40 = 0.1, so both optimum coordinates fall on
    // grid nodes.
    Plot2D.plot(new GoldsteinPrice(), ColorTable.GRAY(), 41, name);

    final BufferedImage image = ImageIO.read(new File(name + ".png"));
    assertEquals(41, image.getWidth());
    assertEquals(41, image.getHeight());
    // the minimum takes the first colour (black): x = 0 is column 20, y = -1 is row 40 - 10
    assertEquals(0xff000000, image.getRGB(20, 30));
    // the maximum takes the last colour (white)
    boolean white = false;
    for (int x = 0; x < 41; x++) {
      for (int y = 0; y < 41; y++) {
        white |= image.getRGB(x, y) == 0xffffffff;
      }
    }
    assertTrue(white);

    final String text = new String(Files.readAllBytes(new File(name + ".txt").toPath()), StandardCharsets.UTF_8);
    // The z range starts at exactly 3.0 because the minimum itself is sampled.
    assertTrue(text, text.contains(" x = [-2.0, 2.0]\n y = [-2.0, 2.0]\n z = [3.0, "));
    assertTrue(text, text.contains(" grid size = 41 x 41\n"));
  }
}
