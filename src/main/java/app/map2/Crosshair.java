package app.map2;

import javax.microedition.midlet.MIDlet;

import app.ui.CanvasGraphics;

/**
 * The cross drawn at the map's centre.
 */
public class Crosshair {

	/** Draws the cross at (x, y), turned by angle degrees, its arms scale times the normal length. */
	public static void paint(CanvasGraphics g, int x, int y, int angle, int scale) {
		// The scale multiplies the arm length, so a scale of 0 draws nothing visible.
		int arm = MIDlet.scaleInt(12) * scale;
		double a = Math.toRadians(angle);
		int dx = (int) Math.round(arm * Math.cos(a));
		int dy = (int) Math.round(arm * Math.sin(a));
		int color = g.getColor();
		g.setColor(0xFFD00000);
		g.drawLine(x - dx, y - dy, x + dx, y + dy);
		// This arm is the first one turned by 90 degrees, using (dy, −dx).
		g.drawLine(x + dy, y - dx, x - dy, y + dx);
		g.setColor(color);
	}
}
