package client.gui;

import java.util.Vector;

import app.ui.CanvasGraphics;
import app.ui.Font;

/**
 * A text in a font, broken into lines at spaces so that each fits the width.
 */
public class TextLabel {
	private final Font font;
	private final Vector<String> lines = new Vector<String>();

	public TextLabel(Font font, String text, int width) {
		this.font = font;
		String line = "";
		for (String word : (text == null ? "" : text).split(" ")) {
			String longer = line.isEmpty() ? word : line + " " + word;
			// A word wider than the width still goes on a line of its own and is never split. A
			// first word always starts a line.
			if (!line.isEmpty() && font.stringWidth(longer) > width) {
				lines.addElement(line);
				line = word;
			} else {
				line = longer;
			}
		}
		// The last line is always added, so an empty or null text gives one empty line.
		lines.addElement(line);
	}

	/** Draws the lines one below the other, each placed at x and the line's y by the anchor. */
	public void draw(CanvasGraphics g, int x, int y, int anchor) {
		Font old = g.getFont();
		g.setFont(font);
		for (String line : lines) {
			g.drawString(line, x, y, anchor);
			y += font.getHeight();
		}
		g.setFont(old);
	}
}
