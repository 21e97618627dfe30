package gui.widgets;

import app.ui.CanvasGraphics;

/**
 * An item of a button bar: a square at a place on the screen, drawn as a rounded box with its
 * label (the icons don't draw without the native graphics library).
 */
public abstract class BarItem {
	protected final int id;
	protected int left;
	protected int top;
	protected int size;
	private boolean visible = true;

	protected BarItem(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** Puts the item's top left corner at (x, y) with the side length size. */
	public void setBounds(int x, int y, int size) {
		left = x;
		top = y;
		this.size = size;
	}

	public boolean contains(int x, int y) {
		// Half-open bounds, x in [left, left + size); a hidden item takes no taps.
		return visible && x >= left && x < left + size && y >= top && y < top + size;
	}

	/** The item was tapped; true when it did what the tap asks (else the bar is told). */
	public boolean onClick() {
		return false;
	}

	/** The text drawn on the item. */
	protected abstract String getLabel();

	/** The fill colour of the item: it shows the item's state. */
	protected int getColor() {
		// Translucent white (alpha 0xE0), the normal state; subclasses return another colour for
		// other states.
		return 0xE0FFFFFF;
	}

	public void paint(CanvasGraphics g) {
		if (!visible) {
			return;
		}
		// The caller's colour is kept here and put back after drawing.
		int color = g.getColor();
		g.setColor(getColor());
		// Box and frame are size - 2 on each side, e.g. 42 for size 44; the label is centred on
		// the item.
		g.fillRoundRect(left, top, size - 2, size - 2, 10, 10);
		g.setColor(0xFF333333);
		g.strokeRect(left, top, size - 2, size - 2);
		g.drawString(getLabel(), left + size / 2, top + size / 2, 1);
		g.setColor(color);
	}
}
