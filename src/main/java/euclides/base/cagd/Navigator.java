package euclides.base.cagd;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

/**
 * A CAGD navigator: receives the input events of the scene and moves the camera of its
 * viewer. It takes part in the GL initialization and display as a tool drawn last.
 *
 * @param <V> the viewer type this navigator moves
 */
public interface Navigator<V extends Viewer> extends Graphics3D, KeyListener, MouseListener, MouseMotionListener, MouseWheelListener {

	/**
	 * Set the geometry the navigator works on (for example to pick surface points).
	 *
	 * @param geometry geometry of the scene
	 */
	void setGeometry(Geometry geometry);

	/**
	 * Set the viewer whose camera the navigator moves.
	 *
	 * @param viewer viewer of the scene
	 */
	void setViewer(V viewer);
}
