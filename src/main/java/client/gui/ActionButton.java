package client.gui;

import app.ui.CanvasGraphics;
import app.ui.Font;
import app.ui3.AppMain;

/**
 * A button of a pane over the map screen: a rounded box at its place with its label in the
 * middle; a tap on it runs its action.
 */
public abstract class ActionButton {

	/** The sizes of the buttons' text. */
	public static final Metrics metrics = new Metrics(AppMain.FONT_MEDIUM);

	/** The width of the frame around a button. */
	private static final int BORDER = 4;

	private final String label;
	private final int left;
	private final int top;
	private final int width;
	private final int height;

	public ActionButton(String label, int x, int y, int width, int height) {
		this.label = label;
		this.left = x;
		this.top = y;
		this.width = width;
		this.height = height;
	}

	protected abstract void onAction();

	public int getBorder() {
		return BORDER;
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

	public int getHeight() {
		return height;
	}

	public boolean contains(int x, int y) {
		// The right and bottom edges are exclusive. With left 10 and width 50, x runs from 10 to
		// 59.
		return x >= left && x < left + width && y >= top && y < top + height;
	}

	public void paint(CanvasGraphics g) {
		// The color and font are saved and restored, so g is left as it was found.
		int color = g.getColor();
		Font font = g.getFont();
		g.setFont(metrics.font);
		g.setColor(0xFFF0C040);
		// Corner arcs of half the height give rounded ends.
		g.fillRoundRect(left, top, width, height, height / 2, height / 2);
		g.setColor(0xFF202020);
		// The text is centered in height. With height 40 and a line of 16, it starts 12 below top.
		g.drawString(label, left + width / 2, top + (height - metrics.lineHeight()) / 2, 17);
		g.setFont(font);
		g.setColor(color);
	}

	/** The sizes of a font's text. */
	public static class Metrics {
		final Font font;

		Metrics(Font font) {
			this.font = font;
		}

		public int lineHeight() {
			return font.getHeight();
		}

		public int textWidth(String text) {
			return font.stringWidth(text);
		}
	}
}
