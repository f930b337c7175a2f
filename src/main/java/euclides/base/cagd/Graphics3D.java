package euclides.base.cagd;

import java.util.Set;

import javax.media.opengl.GL2;

/**
 *
 * 3-D object to be drawn.
 *
 * It has one static member variable named {@link
 * Graphics3D#NOGRAPHICS}.
 */
public interface Graphics3D extends Graphics {

	/**
	 * Does nothing (neither initializes nor displays anything).
	 */
	public static final Graphics3D NOGRAPHICS = new Graphics3D() {

		@Override
		public boolean needsInit() {
			return false;
		}

		@Override
		public boolean needsDisplay() {
			return false;
		}

		@Override
		public GLInfo glInit(final Set<Graphics> initialized, final GL2 graphics) {
			// Returns GLInfo.NOINFO, like Geometry.NOGEOMETRY, since callers of glInit reject null.
			return GLInfo.NOINFO;
		}

		@Override
		public void glDisplay(final Set<Graphics3D> displayed, final GL2 graphics, final int x, final int y, final int width, final int height) {
			;
		}

	};

	/**
	 * The initialized set holds any Graphics, while the display set holds only Graphics3D.
	 */
	GLInfo glInit(final Set<Graphics> initialized, final GL2 graphics);

	void glDisplay(final Set<Graphics3D> displayed, final GL2 graphics, final int x, final int y, final int width, final int height);

}
