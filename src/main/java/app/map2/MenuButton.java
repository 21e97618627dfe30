package app.map2;

import javax.microedition.midlet.MIDlet;

import app.ui.CanvasGraphics;

/**
 * The menu button of the map screen (bottom left): a tap opens the touch controls.
 */
public class MenuButton {
	private final MapLayer owner;
	/**
	 * The side is scaled for the screen and fixed when the button is made.
	 */
	private final int size = MIDlet.scaleInt(44);
	private int left;
	private int top;

	public MenuButton(MapLayer owner) {
		this.owner = owner;
	}

	/** Puts the button's top left corner at {x, y}. */
	public void setPosition(int[] position) {
		left = position[0];
		top = position[1];
	}

	/** The screen's size changed: the button keeps inside it. */
	public void resize(int width, int height) {
		// The max is applied last, so on a screen smaller than the button it ends at 0.
		left = Math.max(0, Math.min(left, width - size));
		top = Math.max(0, Math.min(top, height - size));
	}

	public boolean contains(int x, int y) {
		// The right and bottom edges are excluded.
		return x >= left && x < left + size && y >= top && y < top + size;
	}

	public void paint(CanvasGraphics g) {
		int color = g.getColor();
		g.setColor(0xE0FFFFFF);
		// Drawn 2 px smaller than the area that takes taps.
		g.fillRoundRect(left, top, size - 2, size - 2, 10, 10);
		g.setColor(0xFF333333);
		g.strokeRect(left, top, size - 2, size - 2);
		for (int i = 1; i <= 3; i++) {
			// Three bars, at a quarter, a half and three quarters of the side.
			int y = top + i * size / 4;
			g.drawLine(left + size / 4, y, left + size * 3 / 4, y);
		}
		g.setColor(color);
	}
}
