/*
 * Adds AWT drawing to Graphics: awtInit prepares an object and awtDisplay draws it within an x, y,
 * width, height area, with sets that track which objects have been handled.
 */
package euclides.base.cagd;

import java.util.Set;

/**
 *
 * 2-D object to be drawn.
 */
public interface Graphics2D extends Graphics {

	/**
	 * Does nothing (neither initializes nor displays anything).
	 */
	public static final Graphics2D NOGRAPHICS = new Graphics2D() {

		// NOGRAPHICS reports that it needs neither step, and both of its AWT methods do nothing.
		@Override
		public boolean needsInit() {
			return false;
		}

		@Override
		public boolean needsDisplay() {
			return false;
		}

		@Override
		public void awtInit(final Set<Graphics> initialized, final java.awt.Graphics2D graphics) {
			;
		}

		@Override
		public void awtDisplay(final Set<Graphics> displayed, final java.awt.Graphics2D graphics, final int x, final int y, final int width, final int height) {
			;
		}
	};

	void awtInit(final Set<Graphics> initialized, final java.awt.Graphics2D graphics);

	void awtDisplay(final Set<Graphics> displayed, final java.awt.Graphics2D graphics, final int x, final int y, final int width, final int height);

}
