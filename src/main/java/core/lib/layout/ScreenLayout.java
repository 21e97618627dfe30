package core.lib.layout;

import javax.microedition.midlet.MIDlet;

/**
 * Where the map screen's controls go on a screen of a size: the menu button at the bottom left,
 * the zoom buttons at the bottom right and messages above the bottom's middle; sizes follow the
 * screen's density.
 */
public class ScreenLayout {
	private final int width;
	private final int height;

	public ScreenLayout(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** Pixels per density-independent pixel. */
	public float getDensity() {
		return MIDlet.scale(1);
	}

	/** The menu button's top left corner {x, y}. */
	public int[] getMenuPosition() {
		int size = MIDlet.scaleInt(44);
		// The button is 44 scaled units square, with an 8-unit margin from the left and the
		// bottom.
		return new int[] { MIDlet.scaleInt(8), height - size - MIDlet.scaleInt(8) };
	}

	/** The zoom buttons' top left corner {x, y} (two buttons, one above the other). */
	public int[] getZoomPosition() {
		int size = MIDlet.scaleInt(44);
		// Two 44-unit buttons are stacked, with their bottom edge 32 units above the screen's
		// bottom and an 8-unit right margin.
		return new int[] { width - size - MIDlet.scaleInt(8), height - 2 * size - MIDlet.scaleInt(32) };
	}

	public int getMessageX() {
		return width / 2;
	}

	public int getMessageY() {
		return height - MIDlet.scaleInt(80);
	}
}
