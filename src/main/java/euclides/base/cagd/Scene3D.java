/*
 * Scene3D is a Swing component that holds an OpenGL component made by the viewer and renders a
 * viewer, navigator, light, 3D environment and geometry through it. The constructor builds a
 * default perspective camera and wires GL, resize and input callbacks, then starts a thread that
 * repaints the scene about every 100 ms. On each GL display call, every part is initialized if it
 * is absent from the set that glInit clears for a new context, or if it asks for reinit. The
 * viewer then redraws only when a part or a size change asks for it. The 2D environment is drawn
 * separately through AWT in paint, and input on the GL component is forwarded to the navigator.
 */
package euclides.base.cagd;

import euclides.base.Check;
import euclides.base.Logger;
import euclides.base.Logging;
import euclides.base.cagd.graphics2D.PoweredByEuclides;
import euclides.base.cagd.graphics3D.ImageBackground;
import euclides.base.cagd.light.LightCube;
import euclides.base.cagd.navigator.PerspectiveNavigator;
import euclides.base.cagd.viewer.PerspectiveViewer;
import euclides.base.math.linalg.Float3;
import euclides.base.util.datastructures.Flag;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import javax.media.opengl.GL2;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLEventListener;
import javax.swing.JComponent;

/**
 * A 3D scene.
 *
 */
public final class Scene3D extends JComponent {

	private static final long serialVersionUID = 20131031L;

	private static Logger LOG = Logging.createLog();

	/**
	 * Component returned by viewer.glCreate(); it fills the scene, and all key and mouse listeners
	 * are attached to it rather than to the scene.
	 */
	private JComponent opengl;
	private Graphics2D environment2D;
	private Graphics3D environment3D;
	private Navigator<?> navigator;
	private Viewer viewer;
	private Geometry geometry;
	private Light light;

	/**
	 * Created by glInit when the GL context starts, so glDisplay must not run before it or
	 * contains() meets a null set.
	 */
	private Set<Graphics> initialized;

	private Thread animator;
	/**
	 * Package-visible stop flag for the animator loop; finalize clears it.
	 */
	final Flag animate = new Flag(true);

	/**
	 * Viewport of the GL drawable, taken from the GL reshape callback.
	 */
	int size3DX, size3DY, size3DWidth, size3DHeight;

	/**
	 * Scene area inside the insets, e.g. an 800x600 component with 10-pixel insets on all sides
	 * gives 10, 10, 780, 580.
	 */
	int size2DX, size2DY, size2DWidth, size2DHeight;

	/**
	 * Starts true so the first display renders; resize, move, show and reshape set it, and a
	 * completed render clears it.
	 */
	boolean needsDisplay = true;

	public Scene3D() {
		//construction
		Geometry geo = Geometry.NOGEOMETRY;
		// Default camera: eye 5 units out on +z looking at the origin, y up, view angle 50,
		// clipping from 0.01 to 1000.
		PerspectiveViewer pViewer = new PerspectiveViewer();
		pViewer.setEyePoint(new Float3(0, 0, +5));
		pViewer.setLookAt(new Float3(0, 0, 0));
		pViewer.setUpDirection(new Float3(0, 1, 0));
		pViewer.setViewAngle(50);
		pViewer.setZNear(0.01f);
		pViewer.setZFar(1000);
		PerspectiveNavigator pNavi = new PerspectiveNavigator();
		pNavi.setViewer(pViewer);
		pNavi.setGeometry(geo);
		PoweredByEuclides env2D = new PoweredByEuclides();
		ImageBackground env3D = ImageBackground.grayBackground();
		env3D.setViewer(pViewer);
		Light lCube = new LightCube();
		lCube.setIntensity(2);
		//complete initialisation
		this.viewer = pViewer;
		this.navigator = pNavi;
		this.environment2D = env2D;
		this.environment3D = env3D;
		this.geometry = geo;
		this.light = lCube;

		// Must follow the field assignments, since initCallbacks uses viewer and opengl.
		opengl = viewer.glCreate();
		initCallbacks();

		setLayout(new BorderLayout());
		add(opengl, BorderLayout.CENTER);

		// The thread holds the scene only weakly, and the flag apart from the scene, so a discarded
		// scene can be collected; the loop then ends.
		final WeakReference<JComponent> sceneReference = new WeakReference<JComponent>(this);
		final Flag animate = this.animate;
		// Pause between repaints in milliseconds, so at most about ten repaints a second.
		final int idle = 100;
		this.animator = new Thread(() -> {
				// Interruption does not end the loop; only clearing animate, or the scene being
				// collected, stops it.
				while (animate.getValue()) {
					JComponent scene = sceneReference.get();
					if (scene == null) {
						return;
					}
					scene.repaint();
					// Dropped before the pause, so the sleeping thread holds no strong reference.
					scene = null;
					try {
						Thread.sleep(idle);
					} catch (InterruptedException e) {
					}
				}
		});
		this.animator.start();
	}

	@Override
	protected void finalize() {
		// Stops the animator at its next loop check, at most one pause later.
		this.animate.setValue(false);
	}

	public Graphics2D getEnvironment2D() {
		return environment2D;
	}

	public void setEnvironment2D(Graphics2D environment2D) {
		this.environment2D = Check.nonNull(environment2D);
	}

	public Graphics3D getEnvironment3D() {
		return environment3D;
	}

	public void setEnvironment3D(Graphics3D environment3D) {
		this.environment3D = Check.nonNull(environment3D);
	}

	public Geometry getGeometry() {
		return geometry;
	}

	public void setGeometry(Geometry geometry) {
		this.geometry = Check.nonNull(geometry);
		// Hands the same geometry to the navigator so both work on one model.
		this.navigator.setGeometry(this.geometry);
	}

	public Navigator<?> getNavigator() {
		return navigator;
	}

	public void setNavigator(Navigator<?> navigator) {
		this.navigator = Check.nonNull(navigator);
	}

	public Viewer getViewer() {
		return viewer;
	}

	public void setViewer(Viewer viewer) {
		// Replaces only the field glDisplay draws with; the GL component and the GL listener were
		// set up from the constructor's viewer.
		this.viewer = Check.nonNull(viewer);
	}

	public Light getLight() {
		return light;
	}

	public void setLight(Light light) {
		this.light = Check.nonNull(light);
	}

	void glInit(GL2 gl2) {
		this.initialized = new HashSet<Graphics>();
	}

	/**
	 * Returns true for an object not yet in the set, or for one in the set that reports needsInit;
	 * a known object with needsInit false returns false.
	 */
	private static boolean checkInitialization(Set<Graphics> alreadyInitialized, Graphics object) {
		boolean init = false;
		if (alreadyInitialized.contains(object)) {
			if (object.needsInit()) {
				LOG.debug("object '@' needs reinit", object.toString());
				init = true;
			}
		} else {
			init = true;
		}
		return init;
	}

	/**
	 * Parts are initialized in a fixed order (viewer, navigator, light, 3D environment, geometry)
	 * before any render; a part whose glInit returns null makes Check.nonNull fail.
	 */
	void glDisplay(GL2 gl2) {
		if (checkInitialization(this.initialized, viewer)) {
			viewer.glInit(gl2);
		}
		if (checkInitialization(this.initialized, navigator)) {
			Check.nonNull(navigator.glInit(this.initialized, gl2));
		}
		if (checkInitialization(this.initialized, light)) {
			Check.nonNull(light.glInit(this.initialized, gl2));
		}
		if (checkInitialization(this.initialized, environment3D)) {
			Check.nonNull(environment3D.glInit(this.initialized, gl2));
		}
		if (checkInitialization(this.initialized, geometry)) {
			Check.nonNull(geometry.glInit(this.initialized, gl2));
		}
		// Any size or visibility change, or any part reporting needsDisplay, forces a render;
		// otherwise the call returns without drawing.
		boolean redisplay = this.needsDisplay;
		if (viewer.needsDisplay()) {
			redisplay = true;
			LOG.debug("viewer needs redisplay");
		}
		if (navigator.needsDisplay()) {
			redisplay = true;
			LOG.debug("navigator needs redisplay");
		}
		if (light.needsDisplay()) {
			redisplay = true;
			LOG.debug("light needs redisplay");
		}
		if (environment3D.needsDisplay()) {
			redisplay = true;
			LOG.debug("environment 3d needs redisplay");
		}
		if (geometry.needsDisplay()) {
			redisplay = true;
			LOG.debug("geometry needs redisplay");	
		}
		if (!redisplay) {
			return;
		}
		long start = System.currentTimeMillis();
		viewer.glDisplay(
				size2DX, size2DY, size2DWidth, size2DHeight,
				gl2,
				size3DX, size3DY, size3DWidth, size3DHeight,
				light, environment3D, geometry, navigator
		);
		long end = System.currentTimeMillis();
		// Times from the wall clock, e.g. 20 ms logs 50 fps; a 0 ms render divides a float by zero
		// and logs an infinite rate.
		LOG.info("needed render time @ ms (@ fps)", (int) (end-start), (1000f / (end-start)));
		// Cleared only after a render, so a skipped display keeps earlier requests pending.
		this.needsDisplay = false;
	}

	@Override
	public void paint(java.awt.Graphics g) {
		// Children, including the GL component, are painted first, then the 2D environment is
		// drawn through the same AWT graphics.
		super.paint(g);
		if (this.environment2D != null) {
			java.awt.Graphics2D g2d = (java.awt.Graphics2D) g;
			if (this.environment2D.needsInit()) {
				// Fresh empty sets each call, so awtInit runs only when the environment itself
				// reports needsInit.
				environment2D.awtInit(new HashSet<Graphics>(), g2d);
			}
			environment2D.awtDisplay(new HashSet<Graphics>(), g2d, size2DX, size2DY, size2DWidth, size2DHeight);
		}
	}

	private void initCallbacks() {
		// Routes the drawable's lifecycle into this scene: init resets the initialized set,
		// display renders, reshape records the viewport.
		viewer.addGLEventListener(new GLEventListener() {
			@Override
			public void init(GLAutoDrawable drawable) {
				glInit(drawable.getGL().getGL2());
			}
			@Override
			public void dispose(GLAutoDrawable drawable) {}
			@Override
			public void display(GLAutoDrawable drawable) {
				glDisplay(drawable.getGL().getGL2());
			}
			@Override
			public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
				size3DX = x;
				size3DY = y;
				size3DWidth = width;
				size3DHeight = height;
				needsDisplay = true;
			}
		});
		addComponentListener(new ComponentListener() {
			@Override
			public void componentResized(ComponentEvent e) {
				// Derives the 2D area from the current size minus insets each time the scene is
				// resized.
				Insets insets = getInsets();
				size2DX = insets.left;
				size2DY = insets.top;
				size2DWidth = getWidth()-insets.right-insets.left;
				size2DHeight = getHeight()-insets.top-insets.bottom;
				needsDisplay = true;
			}
			@Override
			public void componentMoved(ComponentEvent e) {
				needsDisplay = true;
			}
			@Override
			public void componentShown(ComponentEvent e) {
				needsDisplay = true;
			}
			@Override
			public void componentHidden(ComponentEvent e) {}
		});
		// Reads the navigator field at event time, so a navigator set later receives input at
		// once.
		opengl.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent event) {
				if (navigator != null) {
					navigator.keyTyped(event);
				}
			}
			@Override
			public void keyPressed(KeyEvent event) {
				if (navigator != null) {
					navigator.keyPressed(event);
				}
			}
			@Override
			public void keyReleased(KeyEvent event) {
				if (navigator != null) {
					navigator.keyReleased(event);
				}
			}
		});
		opengl.addMouseListener(new MouseListener() {
			@Override
			public void mouseClicked(MouseEvent event) {
				if (navigator != null) {
					navigator.mouseClicked(event);
				}
			}
			@Override
			public void mousePressed(MouseEvent event) {
				if (navigator != null) {
					navigator.mousePressed(event);
				}
			}
			@Override
			public void mouseReleased(MouseEvent event) {
				if (navigator != null) {
					navigator.mouseReleased(event);
				}
			}
			@Override
			public void mouseEntered(MouseEvent event) {
				if (navigator != null) {
					navigator.mouseEntered(event);
				}
			}
			@Override
			public void mouseExited(MouseEvent event) {
				if (navigator != null) {
					navigator.mouseExited(event);
				}
			}
		});
		opengl.addMouseMotionListener(new MouseMotionListener() {
			@Override
			public void mouseDragged(MouseEvent event) {
				if (navigator != null) {
					navigator.mouseDragged(event);
				}
			}
			@Override
			public void mouseMoved(MouseEvent event) {
				if (navigator != null) {
					navigator.mouseMoved(event);
				}
			}
		});
		opengl.addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent event) {
				if (navigator != null) {
					navigator.mouseWheelMoved(event);
				}
			}
		});
	}
}
