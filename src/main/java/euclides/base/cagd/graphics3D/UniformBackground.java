/*
 * Fills the viewport with one solid colour by clearing the colour buffer; it uploads nothing, so
 * needsInit is always false and needsDisplay follows a modified flag.
 */
package euclides.base.cagd.graphics3D;

import euclides.base.Check;
import euclides.base.cagd.GLInfo;
import euclides.base.cagd.Graphics;
import euclides.base.cagd.Graphics3D;

import java.awt.Color;
import java.util.Set;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;

/**
 * Uniform colored background.
 */
public class UniformBackground implements Graphics3D {
  /* Tracks state changes in graphics. */
  protected boolean modified = true;

  /* Background color. */
  protected Color color = new Color(0, 128, 255);

  public UniformBackground() {
    /* Empty. */
  }

  public Color getColor() {
    return color;
  }

  public void setColor(Color c) {
    color = Check.nonNull(c);
    // Marks the background for redraw; the flag is cleared only by glDisplay.
    modified = true;
  }

  @Override
  public boolean needsInit() {
    return false;
  }

  @Override
  public boolean needsDisplay() {
    return modified;
  }

  @Override
  public GLInfo glInit(Set<Graphics> initialized, GL2 graphics) {
    return GLInfo.NOINFO;
  }

  @Override
  public void glDisplay(Set<Graphics3D> displayed, GL2 graphics, int x, int y, int width, int height) {
    // The colour's 0 to 255 channels are divided by 255 to give OpenGL's 0 to 1 range, and alpha
    // is always opaque.
    graphics.glClearColor(color.getRed() / 255.0f, color.getGreen() / 255.0f, color.getBlue() / 255.0f, 1.0f);
    graphics.glClear(GL.GL_COLOR_BUFFER_BIT);
    modified = false;
  }
}
