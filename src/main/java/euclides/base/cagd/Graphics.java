package euclides.base.cagd;

/**
 *
 * 2-D or 3-D entity to be drawn.
 *
 * It has one static member variable named {@link
 * Graphics#NOGRAPHICS}.
 */
public interface Graphics {

	/**
	 * Does nothing (neither initializes nor displays anything).
	 */
	public static final Graphics NOGRAPHICS = new Graphics() {

		// Both flags are false, so this placeholder never asks to be initialized or drawn.
		@Override
		public boolean needsInit() {
			return false;
		}

		@Override
		public boolean needsDisplay() {
			return false;
		}
	};

	boolean needsInit();

	boolean needsDisplay();

}
