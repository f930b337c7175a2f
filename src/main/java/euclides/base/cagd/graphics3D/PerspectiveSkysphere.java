/*
 * Draws a textured unit sphere around the camera as a sky. The constructor builds a 50 by 50
 * vertex mesh, and static loaders read a sky image, logging a warning and keeping the untextured
 * sphere if the file is missing. glInit initializes the mesh through the shared initialized set
 * and then uploads the texture. glDisplay draws the mesh with a view that turns with the camera
 * but does not move with it, and with depth writes off. glDisplay reads the viewer, so setViewer
 * must be called before the first display with a texture set; the mesh's flags and the texture's
 * modified flag take part in needsInit and needsDisplay.
 */
package euclides.base.cagd.graphics3D;

import euclides.base.Check;
import euclides.base.Logger;
import euclides.base.Logging;
import euclides.base.cagd.GLInfo;
import euclides.base.cagd.Geometry;
import euclides.base.cagd.Graphics;
import euclides.base.cagd.Graphics3D;
import euclides.base.cagd.Texture;
import euclides.base.cagd.geometry.mesh.ManifoldException;
import euclides.base.cagd.geometry.mesh.Mesh;
import euclides.base.cagd.geometry.mesh.Vertex;
import euclides.base.cagd.viewer.PerspectiveViewer;
import euclides.base.math.linalg.Float3;
import euclides.base.util.importer.ImportImage;

import java.io.FileNotFoundException;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Set;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.GL2ES1;
import javax.media.opengl.GL2ES2;
import javax.media.opengl.GL2GL3;
import javax.media.opengl.glu.GLU;

/**
 * Sphere shaped area around perspective viewer.
 */
public class PerspectiveSkysphere implements Graphics3D {
  /* Log */
  private static Logger LOG = Logging.createLog();

  /* The viewer at which the skysphere is displayed. */
  protected PerspectiveViewer viewer = null;

  /* Sphere mesh. */
  protected Geometry geometry;

  /* Skysphere texture. */
  protected Texture texture;
  protected IntBuffer textureId;

  /* Graphics information. */
  protected GLInfo glInfo;

  /* Graphics initialized flag. */
  protected boolean needsInit = true;
  protected boolean needsDisplay = true;

  /* Background texture location. */
  protected static final String TEX = "../../resources/images/textures";


  public PerspectiveSkysphere() {
    // Gives 50 x 50 = 2500 vertices and 49 x 49 quads; geometry is null if face building fails.
    geometry = PerspectiveSkysphere.sphere(50, 50);
    texture = null;
    textureId = IntBuffer.allocate(1).put(0, -1);
    glInfo = GLInfo.NOINFO;
    needsInit = true;
    needsDisplay = true;
  }

  public static PerspectiveSkysphere clearDay() {
    return PerspectiveSkysphere.load("sky_dayclear_4096.png");
  }

  public static PerspectiveSkysphere fairDay() {
   return PerspectiveSkysphere.load("sky_dayfair_4096.png");
  }

  public static PerspectiveSkysphere cloudyNight() {
    return PerspectiveSkysphere.load("sky_night_4096.png");
  }

  protected static PerspectiveSkysphere load(String name) {
    PerspectiveSkysphere sphere = new PerspectiveSkysphere();
    try {
      ImportImage importer = new ImportImage(TEX, name);
      Texture t = new Texture(importer.load());
      sphere.setTexture(t);
    } catch (FileNotFoundException fnfe) {
      LOG.warn("texture file '@' not found", name);
    }
    return sphere;
  }

  public Texture getTexture() {
    return texture;
  }

  public void setTexture(Texture t) {
    texture = Check.nonNull(t);
    needsInit = true;
    needsDisplay = true;
  }

  public PerspectiveViewer getViewer() {
    return viewer;
  }

  public void setViewer(PerspectiveViewer v) {
    viewer = v;
  }

  @Override
  public GLInfo glInit(Set<Graphics> initialized, GL2 graphics) {
    needsInit = false;

    if (initialized.contains(this)) {
      return glInfo;
    }
    initialized.add(this);

    // The mesh is initialized first and its GLInfo becomes the base that the texture id is added
    // to.
    glInfo = geometry.glInit(initialized, graphics);

    if (texture != null) {
      // Checks that the mesh info reports vertex texture coordinates, since the sky texture is
      // useless without them.
      Check.booleanValue(glInfo.getVertexTextures());

      // Texture
      texture.setModified(false);

      graphics.glGenTextures(1, textureId);
      graphics.glBindTexture(GL2ES1.GL_TEXTURE_2D, textureId.get(0));

      // Replace with GL_NEAREST in case of problems.
      graphics.glTexParameteri(GL2ES1.GL_TEXTURE_2D, GL2ES1.GL_TEXTURE_WRAP_S, GL2ES2.GL_REPEAT);
      graphics.glTexParameteri(GL2ES1.GL_TEXTURE_2D, GL2ES1.GL_TEXTURE_WRAP_T, GL2ES2.GL_REPEAT);
      graphics.glTexParameteri(GL2ES1.GL_TEXTURE_2D, GL2ES1.GL_TEXTURE_MIN_FILTER, GL2ES1.GL_LINEAR);
      graphics.glTexParameteri(GL2ES1.GL_TEXTURE_2D, GL2ES1.GL_TEXTURE_MAG_FILTER, GL2ES1.GL_LINEAR);
      // GL_REPLACE makes the texel colour replace the fragment colour, so lighting does not shade
      // the sky.
      graphics.glTexEnvf(GL2ES1.GL_TEXTURE_ENV, GL2ES1.GL_TEXTURE_ENV_MODE, GL2ES1.GL_REPLACE);
      graphics.glTexImage2D(GL2ES1.GL_TEXTURE_2D, 0, GL2ES1.GL_RGBA, texture.getWidth(), texture.getHeight(), 0, GL2ES1.GL_RGBA, GL2ES1.GL_UNSIGNED_BYTE, texture.getBytes());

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
    if (texture == null) {
      needsDisplay = false;
      graphics.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
      graphics.glClear(GL.GL_COLOR_BUFFER_BIT);
      return;
    }

    // Only the normalized view direction is kept and the eye position is dropped, so moving the
    // camera never moves the sphere and the sky seems infinitely far away.
    Float3 lookDir = viewer.getLookAt().subtract(viewer.getEyePoint());
    lookDir.normalize();
    Float3 upDir = viewer.getUpDirection();

    graphics.glMatrixMode(GL2ES1.GL_MODELVIEW);
    graphics.glLoadIdentity();
    // Create a GLU object
    GLU glu = new GLU();
    // Looking from the origin means the unit sphere always surrounds the eye; the current
    // projection matrix is used unchanged.
    glu.gluLookAt(0.0, 0.0, 0.0, lookDir.get(0), lookDir.get(1), lookDir.get(2), upDir.get(0), upDir.get(1), upDir.get(2));

    graphics.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2GL3.GL_FILL);
    // With depth writes off the sphere leaves the depth buffer as it was, so geometry drawn
    // afterwards is not hidden by the nearby unit sphere.
    graphics.glDepthMask(false);

    graphics.glEnable(GL.GL_TEXTURE_2D);
    graphics.glBindTexture(GL2ES1.GL_TEXTURE_2D, textureId.get(0));
    graphics.glTexEnvi(GL2ES1.GL_TEXTURE_ENV, GL2ES1.GL_TEXTURE_ENV_MODE, GL2ES1.GL_REPLACE);

    // The mesh is drawn with the sky texture bound, using the texture coordinates set in sphere.
    geometry.glDisplay(displayed, graphics, x, y, width, height);

    graphics.glBindTexture(GL2ES1.GL_TEXTURE_2D, 0);

    graphics.glDisable(GL2ES1.GL_TEXTURE_2D);
    // Depth writes are turned back on unconditionally so later drawing behaves normally.
    graphics.glDepthMask(true);

    needsDisplay = false;
  }

  @Override
  public boolean needsInit() {
    if (texture == null) {
      return needsInit;
    }
    // Pending initialization of the mesh or a modified texture also forces re-initialization.
    if (!needsInit && !geometry.needsInit() && !texture.isModified()) {
      return false;
    }
    return true;
  }

  @Override
  public boolean needsDisplay() {
    if (texture == null) {
      return needsDisplay;
    }
    if (!needsDisplay && !geometry.needsDisplay() && !texture.isModified()) {
      return false;
    }
    return true;
  }

  /**
   * Creates a sphere mesh with resolutionX * resolutionY vertices.
   * @param resolutionX Resolution along x-axis.
   * @param resolutionY Resolution along y-axis.
   * @return Spherical mesh
   */
  private static Mesh sphere(int resolutionX, int resolutionY) {
    // The mesh is filled in two passes: first all vertices, column by column, then one quad per
    // grid cell.
    Mesh mesh = new Mesh(true, false, true, 0);

    ArrayList<Vertex> vertices = new ArrayList<>();

    // Each resolution must be at least 2, because the angle steps divide by resolution minus one.
    for (int i = 0; i < resolutionX; i++) {
      for (int j = 0; j < resolutionY; j++) {
        // phi runs from 0 to 2 pi inclusive, so the last column repeats the first column's
        // positions with u = 1, which gives the texture seam its own coordinates; psi runs from
        // pole to pole.
        double phi = i * 2.0 * Math.PI / (resolutionX - 1);
        double psi = j * 1.0 * Math.PI / (resolutionY - 1);
        double x = Math.cos(phi) * Math.sin(psi);
        double y = Math.sin(phi) * Math.sin(psi);
        double z = Math.cos(psi);
        double u = i * 1.0 / (resolutionX - 1);
        double v = j * 1.0 / (resolutionY - 1);

        Vertex vertex = mesh.addVertex();
        // The y and z values are swapped so the poles lie on the y axis; the normal equals the
        // position because the sphere has radius one.
        vertex.setXYZ(x, z, y);
        vertex.setNormal(x, z, y);
        vertex.setTexture(u, v);

        vertices.add(vertex);
      }
    }

    try {
      for (int i = 0; i < resolutionX - 1; i++) {
        for (int j = 0; j < resolutionY - 1; j++) {
          // Vertex (i, j) is stored at index i * resolutionY + j; for i = 0, j = 0 with resolution
          // 50 the quad uses vertices 0, 1, 51 and 50.
          mesh.addFace(vertices.get(i * resolutionY + j), vertices.get(i * resolutionY + j + 1), vertices.get((i + 1) * resolutionY + j + 1), vertices.get((i + 1) * resolutionY + j));
        }
      }
    } catch (ManifoldException me) {
      // On failure null is returned, which becomes the geometry field in the constructor.
      mesh = null;
      LOG.warn("manifold exception in sky sphere");
    }

    return mesh;
  }
}
