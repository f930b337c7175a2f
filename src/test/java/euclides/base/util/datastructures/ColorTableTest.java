/*
 * Sets three key colours in an 11-entry table, interpolates, and checks entries at the keys and
 * between them. It then checks that the GRAY preset runs from opaque black to opaque white in
 * equal grey steps.
 */
package euclides.base.util.datastructures;

import static org.junit.Assert.assertEquals;

import euclides.base.math.linalg.Float4;

import org.junit.Test;

/** The colour table fills the entries between its key colours linearly, as Plot2D uses it. */
public class ColorTableTest {

  /**
   * Compares through Float4.toString after casting each component to float, so the expected values
   * must print exactly as the interpolation gives them; for example 0.375 prints as "0.375".
   */
  private static void assertColor(double r, double g, double b, double a, Float4 color) {
    assertEquals("[" + (float) r + ", " + (float) g + ", " + (float) b + ", " + (float) a + "]",
        color.toString());
  }

  @Test
  public void interpolatesBetweenKeyColours() {
    final ColorTable table = new ColorTable("test", 11);
    table.setColor(0, new Float4(0.0, 0.0, 0.5, 1.0));
    table.setColor(4, new Float4(1.0, 1.0, 0.0, 1.0));
    table.setColor(10, new Float4(0.0, 0.0, 0.0, 0.0));
    table.interpolate();
    assertEquals(11, table.getSize());
    assertColor(0.0, 0.0, 0.5, 1.0, table.getColor(0));
    // Index 1 is a quarter of the way from key 0 to key 4. Red goes 0 + (1 - 0)/4 = 0.25 and blue
    // goes 0.5 + (0 - 0.5)/4 = 0.375.
    assertColor(0.25, 0.25, 0.375, 1.0, table.getColor(1));
    assertColor(1.0, 1.0, 0.0, 1.0, table.getColor(4));
    // Index 7 is halfway between key 4 and key 10, so red, green and alpha each fall from 1 to
    // 0.5.
    assertColor(0.5, 0.5, 0.0, 0.5, table.getColor(7));
    assertColor(0.0, 0.0, 0.0, 0.0, table.getColor(10));

    final ColorTable gray = ColorTable.GRAY();
    final int last = gray.getSize() - 1;
    assertColor(0.0, 0.0, 0.0, 1.0, gray.getColor(0));
    assertColor(1.0, 1.0, 1.0, 1.0, gray.getColor(last));
    for (int i = 1; i <= last; i++) {
      assertEquals(gray.getColor(i).get(0), gray.getColor(i).get(2), 0.0);
      // Neighbouring entries must differ by exactly 1/last in red, within 1e-6; together with the
      // two end colours, this forces a linear ramp.
      assertEquals(1.0 / last, gray.getColor(i).get(0) - gray.getColor(i - 1).get(0), 1e-6);
    }
  }
}
