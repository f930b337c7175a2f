package euclides.base.cagd;

import javax.media.opengl.GL2;
import javax.media.opengl.GLEventListener;
import javax.swing.JComponent;

/**
 * A CAGD viewer.
 *
 */
public interface Viewer extends Graphics {

	/**
	 * Create the viewer component.
	 *
	 * @return the created component
	 */
	JComponent glCreate();

	/**
	 * Add callback for the GL part.
	 *
	 * @param listener callback
	 */
	void addGLEventListener(GLEventListener listener);

	/**
	 * Remove GL callback.
	 *
	 * @param listener previously added callback to remove
	 */
	void removeGLEventListener(GLEventListener listener);

	/**
	 * Perform the OpenGL initialization.
	 *
	 * @param gl OpenGL
	 */
	void glInit(GL2 gl);

	/**
	 * Perform the OpenGL display.
	 *
	 * @param x1 position x
	 * @param y1 position y
	 * @param width1 width
	 * @param height1 height
	 * @param gl OpenGL
	 * @param x2 position x
	 * @param y2 position y
	 * @param width2 width
	 * @param height2 height
	 * @param light light
	 * @param env environment
	 * @param model model
	 * @param navigator navigator
	 */
	void glDisplay(
			int x1, int y1, int width1, int height1,
			GL2 gl,
			int x2, int y2, int width2, int height2,
			Light light, Graphics3D env, Graphics3D model,
			Navigator<?> navigator
	);
}
