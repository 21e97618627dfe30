package core.lib.touch;

import javax.microedition.midlet.MIDlet;

/**
 * Where the rows of the touch controls go on a screen: one below the other in the middle,
 * starting below the info line, each a button's height or as high as lets them all fit. The owner
 * is the layer they are for.
 */
public class TouchLayout {
	private int width;
	private int height;

	public TouchLayout(int width, int height, Object owner) {
		this.width = width;
		this.height = height;
	}

	public void resize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** A button's height, less when that many rows would not fit below the info line. */
	public int rowHeight(int rows) {
		// Rows are never taller than a button. max(1, rows) keeps zero rows from dividing by zero.
		return Math.min(MIDlet.scaleInt(44), (height - top()) / Math.max(1, rows));
	}

	public int top() {
		return MIDlet.scaleInt(48);
	}

	public int left() {
		// A width/8 margin on each side with a 3/4-width row centres the rows. At width 800, rows
		// span 100 to 700.
		return width / 8;
	}

	public int rowWidth() {
		return width * 3 / 4;
	}

	/** The row at y, or -1. */
	public int rowAt(int x, int y, int rows) {
		if (x < left() || x >= left() + rowWidth() || y < top()) {
			return -1;
		}
		// Rows run down from top() at equal height. A y below the last row gives -1.
		int row = (y - top()) / rowHeight(rows);
		return row < rows ? row : -1;
	}

	/** Whether that many rows take more than half of the screen. */
	public boolean covers(int rows) {
		// Example: with an 800-pixel screen and 44-pixel rows, 10 rows take 440 > 400, so they
		// cover it.
		return rows * rowHeight(rows) > height / 2;
	}
}
