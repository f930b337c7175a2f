package euclides.base.cagd.viewer;

import euclides.base.Check;
import euclides.base.Logger;
import euclides.base.Logging;
import euclides.base.cagd.Graphics3D;
import euclides.base.cagd.Light;
import euclides.base.cagd.Navigator;
import euclides.base.cagd.Viewer;
import euclides.base.math.linalg.Float3;

import java.util.HashSet;
import java.util.Set;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.GLProfile;
import javax.media.opengl.awt.GLJPanel;
import javax.media.opengl.glu.GLU;
import javax.swing.JComponent;

/**
 * An implementation of {@link Viewer} using the classical perspective projection.
 */
public class PerspectiveViewer implements Viewer {

	private static Logger LOG = Logging.createLog();

	/**
	 * Shared by every viewer and filled by the first glInit; 0 means the driver has not been
	 * queried yet.
	 */
	protected static int glMaxVertices = 0;
	protected static int glMaxFaces = 0;
	/**
	 * Minimum counts this viewer requires; glInit compares the driver's limits against them and
	 * does not change them.
	 */
	protected static int glMaxVertexAttributes = 8;
	protected static int glMaxUniformVariables = 32;

	protected GLJPanel opengl = null;

	protected float viewAngle = 50.0f;
	protected float zNear = 0.1f;
	protected float zFar = 1000.0f;
	protected float eyeX = 0.0f, eyeY = 0.0f, eyeZ = 10.0f;
	protected float lookX = 0.0f, lookY = 0.0f, lookZ = 0.0f;
	protected float upX = 0.0f, upY = 1.0f,	upZ = 0.0f;
	/**
	 * Set by every setter and cleared at the end of glDisplay; needsDisplay reports it.
	 */
	protected boolean modified = true;
	
	protected int x, y;
	protected int width, height;

	/**
	 * Create a perspective viewer with the eye at (0,0,10) looking at the origin, y as up direction,
	 * a fov-y angle of 50, z-near of 0.1 and z-far of 1000.
	 */
	public PerspectiveViewer() {
		eyeX = 0.0f;
		eyeY = 0.0f;
		eyeZ = 10.0f;

		lookX = 0.0f;
		lookY = 0.0f;
		lookZ = 0.0f;

		upX = 0.0f;
		upY = 1.0f;
		upZ = 0.0f;

		viewAngle = 50.0f;
		zNear = 0.1f;
		zFar = 1000.0f;

		modified = true;
	}

	/**
	 * Return the maximum vertices count
	 * @return returns the maximum vertices count
	 */
	public static int getMaxVertices() {
		return glMaxVertices;
	}


	/**
	 * Return the maximum faces count
	 * @return returns the maximum faces count
	 */
	public static int getMaxFaces() {
		return glMaxFaces;
	}

	/**
	 * Return the required vertex attributes count
	 * @return returns the required vertex attributes count
	 */
	public static int getMaxVertexAttributes() {
		return glMaxVertexAttributes;
	}

	/**
	 * Return the required uniform variables count
	 * @return returns the required uniform variables count
	 */
	public static int getMaxUniformVariables() {
		return glMaxUniformVariables;
	}



	/**
	 * Returns the eye position in terms of OpenGL <code>gluLookAt()</code>
	 * @return returns the vector for the eye position.
	 */
	public Float3 getEyePoint() {
		return new Float3(this.eyeX, this.eyeY, this.eyeZ);
	}

	/**
	 * Sets the eye position in terms of OpenGL <code>gluLookAt()</code>. This call forces a redisplay.
	 * @param position the position vector
	 */
	public void setEyePoint(Float3 position) {
		// Components are narrowed to float before being stored for gluLookAt.
		this.eyeX = (float) position.x();
		this.eyeY = (float) position.y();
		this.eyeZ = (float) position.z();
		this.modified = true;
	}


	/**
	 * Returns the look at position in terms of OpenGL <code>gluLookAt()</code>
	 * @return returns the vector for the look at position.
	 */
	public Float3 getLookAt() {
		return new Float3(this.lookX, this.lookY, this.lookZ);
	}

	/**
	 * Sets the look at position in terms of OpenGL <code>gluLookAt()</code>. This call forces a redisplay.
	 * @param lookAt the look at vector
	 */
	public void setLookAt(Float3 lookAt) {
		this.lookX = (float) lookAt.x();
		this.lookY = (float) lookAt.y();
		this.lookZ = (float) lookAt.z();
		this.modified = true;
	}


	/**
	 * Returns the up direction in terms of OpenGL <code>gluLookAt()</code>
	 * @return returns the vector for the up direction.
	 */
	public Float3 getUpDirection() {
		return new Float3(this.upX, this.upY, this.upZ);
	}

	/**
	 * Sets the up direction in terms of OpenGL <code>gluLookAt()</code>. This call forces a redisplay.
	 * @param upDirection the up vector
	 */
	public void setUpDirection(Float3 upDirection) {
		this.upX = (float) upDirection.x();
		this.upY = (float) upDirection.y();
		this.upZ = (float) upDirection.z();
		this.modified = true;
	}

	/**
	 * Returns the view angle in terms of OpenGL <code>gluPerspective()</code>
	 * @return returns the view angle.
	 */
	public float getViewAngle() {
		return viewAngle;
	}

	/**
	 * Sets the view angle in terms of OpenGL <code>gluPerspective()</code>. This call forces a redisplay.
	 * @param angle the view angle
	 */
	public void setViewAngle(float angle) {
		viewAngle = angle;
		modified = true;
	}

	/**
	 * Returns the z-far in terms of OpenGL <code>gluPerspective()</code>
	 * @return returns the z-far.
	 */
	public float getZFar() {
		return zFar;
	}

	/**
	 * Sets the z-far in terms of OpenGL <code>gluPerspective()</code>. This call forces a redisplay.
	 * @param zfar the z-far coordinate
	 */
	public void setZFar(float zfar) {
		this.zFar = zfar;
		this.modified = true;
	}

	/**
	 * Returns the z-near in terms of OpenGL <code>gluPerspective()</code>
	 * @return returns the z-near.
	 */
	public float getZNear() {
		return zNear;
	}

	/**
	 * Sets the z-near in terms of OpenGL <code>gluPerspective()</code>. This call forces a redisplay.
	 * @param znear the z-near coordinate
	 */
	public void setZNear(float znear) {
		this.zNear = znear;
		this.modified = true;
	}

	public int getContextHeight() {
		return height;
	}

	public int getContextWidth() {
		return width;
	}

	public int getContextPositionX() {
		return x;
	}

	public int getContextPositionY() {
		return y;
	}

	@Override
	public void glInit(GL2 gl2) {
		// Runs once per process: after the vertex and index limits are stored, later calls skip
		// the whole block, including the attribute and uniform checks below.
		if (glMaxVertices == 0 || glMaxFaces == 0) {
			LOG.info("GL_VENDOR = @", gl2.glGetString(GL.GL_VENDOR));
			LOG.info("GL_RENDERER = @", gl2.glGetString(GL.GL_RENDERER));
			LOG.info("GL_VERSION = @", gl2.glGetString(GL.GL_VERSION));

			int[] iparam = new int[1];
			gl2.glGetIntegerv(GL2.GL_MAX_ELEMENTS_VERTICES, iparam, 0);
			glMaxVertices = iparam[0];
			LOG.info("GL_MAX_ELEMENTS_VERTICES = " + glMaxVertices);

			gl2.glGetIntegerv(GL2.GL_MAX_ELEMENTS_INDICES, iparam, 0);
			glMaxFaces = iparam[0];
			LOG.info("GL_MAX_ELEMENTS_INDICES = " + glMaxFaces);

			gl2.glGetIntegerv(GL2.GL_MAX_VERTEX_ATTRIBS, iparam, 0);
			// Returning here leaves the uniform limits unchecked and unlogged.
			if (iparam[0] < glMaxVertexAttributes) {
				LOG.warn("GL_MAX_VERTEX_ATTRIBS smaller than " + glMaxVertexAttributes + "(" + iparam[0] + ")");
				return;
			}
			LOG.info("GL_MAX_VERTEX_ATTRIBS = " + iparam[0]);

			gl2.glGetIntegerv(GL2.GL_MAX_VERTEX_UNIFORM_COMPONENTS, iparam, 0);
			if (iparam[0] < glMaxUniformVariables) {
				LOG.warn("GL_MAX_VERTEX_UNIFORM_COMPONENTS smaller than " + glMaxUniformVariables + "(" + iparam[0] + ")");
				return;
			}
			LOG.info("GL_MAX_VERTEX_UNIFORM_COMPONENTS = " + iparam[0]);

			gl2.glGetIntegerv(GL2.GL_MAX_FRAGMENT_UNIFORM_COMPONENTS, iparam, 0);
			if (iparam[0] < glMaxUniformVariables) {
				LOG.warn("GL_MAX_FRAGMENT_UNIFORM_COMPONENTS smaller than ", glMaxUniformVariables + "(" + iparam[0] + ")");
				return;
			}
			LOG.info("GL_MAX_FRAGMENT_UNIFORM_COMPONENTS = " + iparam[0]);
		}
	}


	@Override
	public void glDisplay(
			final int x2d, final int y2d, final int width2d, final int height2d,
			final GL2 graphics,
			final int x3d, final int y3d, final int width3d, final int height3d,
			final Light light,
			final Graphics3D environment, final Graphics3D geometry,
			final Navigator<?> navigator) {
		GLU glu = new GLU();
		graphics.glEnable(GL2.GL_LIGHTING);
		graphics.glDisable(GL.GL_CULL_FACE);
		graphics.glEnable(GL.GL_BLEND);
		graphics.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
		graphics.glEnable(GL.GL_DEPTH_TEST);
		// LEQUAL lets a fragment at the same depth as the stored one pass, so geometry drawn twice
		// at identical depth still shows.
		graphics.glDepthFunc(GL.GL_LEQUAL);
		graphics.glEnable(GL2.GL_NORMALIZE);
		// Culling is off and two-sided lighting is off, so back faces are drawn but lit with the
		// front-facing normal.
		graphics.glLightModeli(GL2.GL_LIGHT_MODEL_LOCAL_VIEWER, 1);
		graphics.glLightModeli(GL2.GL_LIGHT_MODEL_TWO_SIDE, 0);
		graphics.glShadeModel(GL2.GL_SMOOTH);

		/* default clear render states */
		graphics.glClearAccum(0,0,0,0);
		// The colour buffer is cleared too, so pixels the parts do not cover keep nothing of an
		// earlier frame.
		graphics.glClear(GL2.GL_ACCUM_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT | GL.GL_COLOR_BUFFER_BIT);

		// One set is handed to light, environment, geometry and navigator in that order.
		Set<Graphics3D> drawn = new HashSet<Graphics3D>();

		// Stored so the getContext methods report the area of the last frame.
		this.x = x3d;
		this.y = y3d;
		this.width = width3d;
		this.height = height3d;

		/* default rendering viewport for 3 dimensional environment */
		graphics.glViewport(Math.max(0, x3d), Math.max(0, y3d), width3d, height3d);

		/* setup projection matrix */
		graphics.glMatrixMode(GL2.GL_PROJECTION);
		graphics.glLoadIdentity();
		// Float division: a zero height gives an infinite or NaN aspect rather than an exception.
		// Example: 800 x 600 gives 1.333.
		float aspect = (float)width3d/(float)height3d;
		glu.gluPerspective(viewAngle, aspect, zNear, zFar);

		/* render light and environment prior to setting up the modelview matrix */
		light.glDisplay(drawn, graphics, x3d, y3d, width3d, height3d);
		environment.glDisplay(drawn, graphics, x3d, y3d, width3d, height3d);

		/* switch matrices */
		graphics.glMatrixMode(GL2.GL_MODELVIEW);
		/* reset modelview matrix */
		graphics.glLoadIdentity();

		/* create lookat matrix */
		glu.gluLookAt(this.eyeX, this.eyeY, this.eyeZ, this.lookX, this.lookY, this.lookZ, this.upX, this.upY, this.upZ);

		/* render geometry */
		geometry.glDisplay(drawn, graphics, x3d, y3d, width3d, height3d);
		/* render tools */
		navigator.glDisplay(drawn, graphics, x3d, y3d, width3d, height3d);
		// Cleared only after all four parts have drawn.
		this.modified = false;
	}


	@Override
	public boolean needsInit() {
		return false;
	}

	@Override
	public boolean needsDisplay() {
		return this.modified;
	}

	@Override
	public JComponent glCreate() {
		GLCapabilities caps = new GLCapabilities(GLProfile.get(GLProfile.GL2));
		// 16 bits for each of the four channels, 4 x 16 = 64 bits per accumulation pixel.
		caps.setAccumBlueBits(16); /* creates a 64-bit buffer. */
		caps.setAccumGreenBits(16); /* creates a 64-bit buffer. */
		caps.setAccumRedBits(16); /* creates a 64-bit buffer. */
		caps.setAccumAlphaBits(16); /* creates a 64-bit buffer. */
		caps.setDoubleBuffered(true);
		caps.setHardwareAccelerated(true); /* and lets get it hardware accelerated */
		caps.setSampleBuffers(true); /* and lets enforce multisampling .... */
		caps.setNumSamples(8);
		// Until this runs, addGLEventListener and removeGLEventListener do nothing.
		opengl = new GLJPanel(caps);
		opengl.setFocusable(true);
		opengl.requestFocus();
		if (caps.getAccumBlueBits() < 16 || caps.getAccumGreenBits() < 16 || caps.getAccumRedBits() < 16 || caps.getAccumAlphaBits() < 16)
			LOG.debug("OpenGL renderer: context has less than 16 accum bits");
		if (!caps.getDoubleBuffered())
			LOG.debug("OpenGL renderer: context has no double buffering");
		if (!caps.getHardwareAccelerated())
			LOG.debug("OpenGL renderer: context is not hardware accelerated");
		return opengl;
	}


	@Override
	public void addGLEventListener(final GLEventListener listener) {
		// The listener is checked for null only once the panel exists.
		if (opengl != null)
			opengl.addGLEventListener(Check.nonNull(listener));
	}

	@Override
	public void removeGLEventListener(final GLEventListener listener) {
		if (opengl != null)
			opengl.removeGLEventListener(Check.nonNull(listener));
	}

}
