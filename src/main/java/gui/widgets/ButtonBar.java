package gui.widgets;

import javax.microedition.midlet.MIDlet;

import app.ui.CanvasGraphics;

/**
 * The map screen's button bar: its visible items stand in a column at the right edge, below the
 * info line. Collapsed (disabled) it shows only its handle, a small box at the column's top; a tap
 * there opens it again. A tap on an item goes to the item, and to onItemClicked when the item
 * leaves it to the bar.
 */
public class ButtonBar {
	/** The column at the right edge. */
	public static final int DEFAULT_LAYOUT = 0;

	private final BarItem[] items;
	private final int layout;
	private boolean enabled = true;
	private float density = 1;
	private int width = MIDlet.getScreenWidth();
	/**
	 * The column's top edge, 48 scaled, which keeps it below the info line.
	 */
	private final int top = MIDlet.scaleInt(48);

	public ButtonBar(BarItem[] items, int layout) {
		this.items = items;
		this.layout = layout;
		// Items must be placed before the first paint or tap, so this runs here.
		reset();
	}

	private int itemSize() {
		// 44 at density 1; density 1.5 gives 66 and density 2 gives 88.
		return Math.round(44 * density);
	}

	/** Places the visible items one below the other. */
	public void reset() {
		int size = itemSize();
		int y = top;
		for (BarItem item : items) {
			if (item.isVisible()) {
				// Right-aligned with a 4 px margin, and 4 px between items; hidden items take no
				// place, so the column closes up.
				item.setBounds(width - size - 4, y, size);
				y += size + 4;
			}
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** Closes the bar to its handle. */
	public void collapse() {
		// Only the flag changes; items keep their bounds for when the bar opens again.
		setEnabled(false);
	}

	/** The bottom of the open column (or of the handle while collapsed). */
	public int getBarHeight() {
		if (!enabled) {
			// Collapsed: the handle is half an item high, e.g. top + 22 at density 1.
			return top + itemSize() / 2;
		}
		// Same sum as reset, so this ends 4 px below the last visible item.
		int bottom = top;
		for (BarItem item : items) {
			if (item.isVisible()) {
				bottom += itemSize() + 4;
			}
		}
		return bottom;
	}

	public void setDensity(float density) {
		this.density = density;
		// The items are placed again at the new size.
		reset();
	}

	public void resize(int width, int height) {
		this.width = width;
		// The column follows the right edge, so the items are placed again.
		reset();
	}

	/** Whether the point is on one of the open bar's items. */
	public boolean isOverButton(int x, int y) {
		if (enabled) {
			for (BarItem item : items) {
				if (item.contains(x, y)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Whether the point is on the open column, or on the handle of the collapsed bar. */
	public boolean contains(int x, int y) {
		int left = width - itemSize() - 4;
		// The whole strip counts, gaps included, so a tap between two items is still on the bar.
		return x >= left && x < width && y >= top && y < getBarHeight();
	}

	/** A tap: the item hit is told, then the bar; true when an item was hit. */
	public boolean tap(int x, int y) {
		// While collapsed no item takes a tap, not even at the handle.
		if (!enabled) {
			return false;
		}
		for (BarItem item : items) {
			if (item.contains(x, y)) {
				// false from the item means it left the tap to the bar.
				if (!item.onClick()) {
					onItemClicked(item);
				}
				return true;
			}
		}
		return false;
	}

	/** The pointer was let go: true when it was on the bar. */
	public boolean release(int x, int y) {
		return contains(x, y);
	}

	/** An item left its tap to the bar. */
	public int onItemClicked(BarItem item) {
		return 0;
	}

	public void paint(CanvasGraphics g) {
		if (enabled) {
			for (BarItem item : items) {
				item.paint(g);
			}
			return;
		}
		int size = itemSize();
		int color = g.getColor();
		g.setColor(0xC0FFFFFF);
		// Handle: one item wide and half an item high at the column's top, e.g. 42 by 20 at
		// density 1.
		g.fillRoundRect(width - size - 4, top, size - 2, size / 2 - 2, 8, 8);
		g.setColor(0xFF333333);
		g.drawString("...", width - 4 - size / 2, top + size / 4, 1);
		g.setColor(color);
	}
}
