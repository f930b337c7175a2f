/*
 * Supplies the shell's 32 pixel icons. Every method builds a new transparent ARGB image of that
 * size and wraps it in an ImageIcon, so each call returns a separate icon object.
 */
package euclides.base.gui;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** Stock icons of the application shell.<BR>
 * The pictures are blank placeholders of the icons' size (32x32 pixels).
 */
public final class Icons {

  /** The size of the 32 pixel icons */
  private static final int SIZE32 = 32;

  /** No instances */
  private Icons() {
  }

  /** A blank (transparent) placeholder icon of the given size */
  private static Icon blank(final int size) {
    // A new BufferedImage starts with every pixel zero, and with an alpha channel that means fully
    // transparent.
    return new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB));
  }

  /** The icon for quitting the application (32x32) */
  public static Icon applicationQuit32() {
    return blank(SIZE32);
  }

  /** The icon for the application's help (32x32) */
  public static Icon applicationHelp32() {
    return blank(SIZE32);
  }

  /** The icon for running the application's task (32x32) */
  public static Icon applicationRun32() {
    return blank(SIZE32);
  }
}
