/*
 * Draws a texture as a flat backdrop that covers the whole viewport. A static loader reads an
 * image from the texture folder and logs a warning if the file is missing, leaving a background
 * with no texture. glInit uploads the image into a new OpenGL texture. glDisplay then draws one
 * quad in pixel coordinates with depth testing off, or clears to white when no texture is set.
 * Setters raise the needsInit and needsDisplay flags, and the texture's own modified flag also
 * counts, so glInit must run after each texture change and before glDisplay, which binds the
 * generated id.
 */
package euclides.base.cagd.graphics3D;

import euclides.base.Check;
import euclides.base.Logger;
import euclides.base.Logging;
import euclides.base.cagd.GLInfo;
import euclides.base.cagd.Graphics;
import euclides.base.cagd.Graphics3D;
import euclides.base.cagd.Texture;
import euclides.base.cagd.Viewer;
import euclides.base.util.importer.ImportImage;

import java.io.FileNotFoundException;
import java.nio.IntBuffer;
import java.util.Set;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.GL2ES1;
import javax.media.opengl.GL2ES2;
import javax.media.opengl.GL2GL3;
import javax.media.opengl.glu.GLU;

/**
 * Planar backdrop for perspective viewer.
 */
public class ImageBackground implements Graphics3D {
  /* Log */
  private static Logger LOG = Logging.createLog();

  /* The viewer at which the image backdrop is displayed. */
  protected Viewer viewer = null;

  /* Background image. */
  protected Texture texture;
  protected IntBuffer textureId;

  /* Keep aspect ratio if possible. */
  protected boolean keepAspectRatio;

  /* Graphics information. */
  protected GLInfo glInfo;

  /* Graphics status. */
  protected boolean needsInit = true;
  protected boolean needsDisplay = true;

  /* Background texture location. */
  protected static final String TEX = "../../resources/images/textures";

  public ImageBackground() {
    texture = null;
    // The id starts at -1, which means no texture name has been generated yet; glInit only records
    // the id in its GLInfo once it is no longer -1.
    textureId = IntBuffer.allocate(1).put(0, -1);
    keepAspectRatio = true;
    glInfo = GLInfo.NOINFO;
    needsInit = true;
    needsDisplay = true;
  }

  public static ImageBackground grayBackground() {
    return ImageBackground.load("background_gray.png");
  }

  protected static ImageBackground load(String name) {
    ImageBackground background = new ImageBackground();
    try {
      ImportImage importer = new ImportImage(TEX, name);
      Texture t = new Texture(importer.load());
      background.setTexture(t);
    } catch (FileNotFoundException fnfe) {
      LOG.warn("texture file '@' not found", name);
    }
    return background;
  }

  public Texture getTexture() {
    return texture;
  }

  public void setTexture(Texture t) {
    texture = Check.nonNull(t);
    needsInit = true;
    needsDisplay = true;
  }

  public boolean getAspectRatio() {
    return keepAspectRatio;
  }

  public void setAspectRatio(boolean ratio) {
    keepAspectRatio = ratio;
    needsInit = true;
    needsDisplay = true;
  }

  public Viewer getViewer() {
    return viewer;
  }

  public void setViewer(Viewer v) {
    viewer = v;
  }

  @Override
  public GLInfo glInit(Set<Graphics> initialized, GL2 graphics) {
    // The flag is cleared before the early return, so a second call in the same pass also reports
    // itself as initialized.
    needsInit = false;

    // The initialized set is shared by one init pass, so an object that appears twice in the scene
    // uploads its texture only once per pass.
    if (initialized.contains(this)) {
      return glInfo;
    }
    initialized.add(this);

    if (texture != null) {
      // Texture
      texture.setModified(false);

      // A fresh texture name is written into slot 0 of textureId each time this branch runs.
      graphics.glGenTextures(1, textureId);
      graphics.glBindTexture(GL2ES1.GL_TEXTURE_2D, textureId.get(0));

      // Replace with GL_NEAREST in case of problems.
      graphics.glTexParameteri(GL2ES1.GL_TEXTURE_2D, GL2ES1.GL_TEXTURE_WRAP_S, GL2ES2.GL_REPEAT);
      graphics.glTexParameteri(GL2ES1.GL_TEXTURE_2D, GL2ES1.GL_TEXTURE_WRAP_T, GL2ES2.GL_REPEAT);
      graphics.glTexParameteri(GL2ES1.GL_TEXTURE_2D, GL2ES1.GL_TEXTURE_MIN_FILTER, GL2ES1.GL_LINEAR);
      graphics.glTexParameteri(GL2ES1.GL_TEXTURE_2D, GL2ES1.GL_TEXTURE_MAG_FILTER, GL2ES1.GL_LINEAR);
      // GL_REPLACE makes the texel colour replace the fragment colour, so the current colour and
      // lighting do not tint the image.
      graphics.glTexEnvf(GL2ES1.GL_TEXTURE_ENV, GL2ES1.GL_TEXTURE_ENV_MODE, GL2ES1.GL_REPLACE);
      // The pixel data is read as tightly packed RGBA bytes of exactly width by height pixels.
      graphics.glTexImage2D(GL2ES1.GL_TEXTURE_2D, 0, GL2ES1.GL_RGBA, texture.getWidth(), texture.getHeight(), 0, GL2ES1.GL_RGBA, GL2ES1.GL_UNSIGNED_BYTE, texture.getBytes());

      // The builder starts from the current info, so only the texture id is added or replaced.
      GLInfo.GLInfoBuilder builder = new GLInfo.GLInfoBuilder(glInfo);
      if (textureId.get(0) != -1) {
        builder.setTextureId(textureId.get(0));
      }
      glInfo = new GLInfo(builder);
    }

    return glInfo;
  }

  @Override
  public void glDisplay(Set<Graphics3D> displayed, GL2 graphics, int x, int y, int width, int height) {
    // With no texture the viewport is cleared to opaque white instead of drawn.
    if (texture == null) {
      needsDisplay = false;
      graphics.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
      graphics.glClear(GL.GL_COLOR_BUFFER_BIT);
      return;
    }
    graphics.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2GL3.GL_FILL);

    // Floats keep the ratios at the scale step from using integer division.
    float overWidth = texture.getWidth();
    float overHeight = texture.getHeight();

    // The projection is saved here and restored at the end, while the modelview matrix is left as
    // identity afterwards.
    graphics.glMatrixMode(GL2ES1.GL_PROJECTION);
    graphics.glPushMatrix();
    graphics.glLoadIdentity();

    GLU glu = new GLU();
    // Units now equal pixels, with the origin at the bottom left of the viewport.
    glu.gluOrtho2D(0, width, 0, height);

    // With depth testing off the quad neither tests against nor writes the depth buffer, so later
    // geometry is never hidden by it.
    graphics.glDisable(GL.GL_DEPTH_TEST);
    graphics.glMatrixMode(GL2ES1.GL_MODELVIEW);
    graphics.glLoadIdentity();
    graphics.glEnable(GL.GL_TEXTURE_2D);
    graphics.glBindTexture(GL2ES1.GL_TEXTURE_2D, textureId.get(0));
    graphics.glTexEnvi(GL2ES1.GL_TEXTURE_ENV, GL2ES1.GL_TEXTURE_ENV_MODE, GL2ES1.GL_REPLACE);

    double scaleFactor = 1.0;
    if (keepAspectRatio) {
      // The larger ratio scales the image to cover the viewport and crops the overflow. For a
      // 1024x512 image in an 800x600 viewport the ratios are 0.78125 and 1.171875, so the image
      // becomes 1200x600.
      scaleFactor = Math.max(width / overWidth, height / overHeight);
      overWidth *= scaleFactor;
      overHeight *= scaleFactor;
    } else {
      // Without aspect ratio the image is stretched to the exact viewport size.
      overWidth = width;
      overHeight = height;
    }

    // The rectangle is centred; in the 1200x600 example x1 = -200 and x2 = 1000, so 200 pixels are
    // cut from each side.
    float x1 = (width - overWidth) / 2.0f;
    float y1 = (height - overHeight) / 2.0f;
    float x2 = (width + overWidth) / 2.0f;
    float y2 = (height + overHeight) / 2.0f;

    graphics.glBegin(GL2.GL_QUADS);
      // The top edge y2 gets v = 0 and the bottom edge y1 gets v = 1, which flips the image
      // vertically so its first row appears at the top.
      graphics.glTexCoord2f(1.0f, 1.0f);
      graphics.glVertex2f(x2, y1);
      graphics.glTexCoord2f(1.0f, 0.0f);
      graphics.glVertex2f(x2, y2);
      graphics.glTexCoord2f(0.0f, 0.0f);
      graphics.glVertex2f(x1, y2);
      graphics.glTexCoord2f(0.0f, 1.0f);
      graphics.glVertex2f(x1, y1);
    graphics.glEnd();

    graphics.glBindTexture(GL2ES1.GL_TEXTURE_2D, 0);
    graphics.glDisable(GL2ES1.GL_TEXTURE_2D);

    // Depth testing is switched back on whatever its state was before this call.
    graphics.glEnable(GL2ES1.GL_DEPTH_TEST);
    graphics.glMatrixMode(GL2ES1.GL_PROJECTION);
    graphics.glPopMatrix();

    needsDisplay = false;
  }

  @Override
  public boolean needsInit() {
    // Without a texture only the local flag counts; with one, a modified texture also forces
    // re-initialization.
    if (texture == null) {
      return needsInit;
    }
    if (!needsInit && !texture.isModified()) {
      return false;
    }
    return true;
  }

  @Override
  public boolean needsDisplay() {
    if (texture == null) {
      return needsDisplay;
    }
    if (!needsDisplay && !texture.isModified()) {
      return false;
    }
    return true;
  }
}
