/*
 * Paints a fixed text mark in the lower right corner of the 2D area through the Graphics2D
 * contract. awtInit derives the font once from the context's current font and clears needsInit.
 * awtDisplay then draws the text and records itself in the shared displayed set, so the mark is
 * painted at most once for each set.
 */
package euclides.base.cagd.graphics2D;

import euclides.base.cagd.Graphics;
import euclides.base.cagd.Graphics2D;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.RenderingHints;
import java.util.Set;

/**
 * A small "powered by Euclides" mark in the lower right corner of the 2D area, drawn with Java2D.
 */
public class PoweredByEuclides implements Graphics2D {

	/** The words of the mark. */
	protected static final String TEXT = "powered by Euclides";

	/** Distance of the mark from the corner in pixels. */
	protected static final int MARGIN = 6;

	protected Font font = null;

	protected boolean needsInit = true;

	public PoweredByEuclides() {
		/* Empty. */
	}

	@Override
	public boolean needsInit() {
		return needsInit;
	}

	@Override
	public boolean needsDisplay() {
		// The mark never changes.
		return false;
	}

	@Override
	public void awtInit(final Set<Graphics> initialized, final java.awt.Graphics2D graphics) {
		// awtDisplay uses this font directly, so awtInit must run before it.
		font = graphics.getFont().deriveFont(Font.BOLD | Font.ITALIC, 12f);
		needsInit = false;
		initialized.add(this);
	}

	@Override
	public void awtDisplay(final Set<Graphics> displayed, final java.awt.Graphics2D graphics, final int x, final int y, final int width, final int height) {
		if (displayed.contains(this)) {
			return;
		}
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		graphics.setFont(font);
		FontMetrics metrics = graphics.getFontMetrics();
		// The right end of the text sits MARGIN pixels inside the area's right edge. The baseline
		// is raised by the font descent, so descenders stay MARGIN pixels above the bottom edge.
		int textX = x + width - metrics.stringWidth(TEXT) - MARGIN;
		int textY = y + height - metrics.getDescent() - MARGIN;
		// A dark shadow keeps the light words readable on any background.
		graphics.setColor(new Color(0, 0, 0, 128));
		graphics.drawString(TEXT, textX + 1, textY + 1);
		graphics.setColor(new Color(255, 255, 255, 200));
		graphics.drawString(TEXT, textX, textY);
		displayed.add(this);
	}
}
