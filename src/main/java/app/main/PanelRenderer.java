package app.main;

import app.ui.CanvasGraphics;

/**
 * Paints the background of a pane: a rounded box in its colour, with a border when asked; its
 * height is that of the box painted last.
 */
public class PanelRenderer {
	/**
	 * Only the border is optional; the rounded fill is always painted.
	 */
	private final boolean bordered;
	private final int arc;
	private int color = 0xC0FFFFFF;
	private int height;

	/** With or without a border; arc is the corners' radius. */
	public PanelRenderer(boolean bordered, int arc) {
		this.bordered = bordered;
		this.arc = arc;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void draw(CanvasGraphics g, int x, int y, int width, int height) {
		// Kept for getHeight; it is 0 until the first draw.
		this.height = height;
		// The caller's colour is restored at the end, so painting leaves the graphics as it found
		// them.
		int old = g.getColor();
		g.setColor(color);
		g.fillRoundRect(x, y, width, height, arc, arc);
		if (bordered) {
			g.setColor(0xFF333333);
			g.strokeRect(x, y, width, height);
		}
		g.setColor(old);
	}

	public int getHeight() {
		return height;
	}
}
