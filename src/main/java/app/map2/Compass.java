package app.map2;

import javax.microedition.midlet.MIDlet;

import app.ui.CanvasGraphics;

/**
 * The compass of the map screen, at the top left below the info line: a circle with a needle
 * that points north, turned by the angle set; a tap on it turns the map north up again.
 */
public class Compass {
	private int angle;
	private float density = 1;
	private int centerX;
	private int centerY;

	public void setAngle(int angle) {
		this.angle = angle;
	}

	public int getAngle() {
		return angle;
	}

	/**
	 * 20 at density 1, 30 at density 1.5; recomputed on each use, so setDensity applies at once.
	 */
	private int radius() {
		return Math.round(20 * density);
	}

	public void setDensity(float density) {
		this.density = density;
	}

	public void resize(int width, int height) {
		// Uses the density at the time of the call; a later setDensity needs a new resize.
		centerX = MIDlet.scaleInt(8) + radius();
		centerY = MIDlet.scaleInt(48) + radius();
	}

	public boolean contains(int x, int y) {
		int dx = x - centerX;
		int dy = y - centerY;
		return dx * dx + dy * dy <= radius() * radius();
	}

	public void paint(CanvasGraphics g) {
		// A zero centre means resize has not run yet, so nothing is drawn.
		if (centerX == 0) {
			return;
		}
		int r = radius();
		int color = g.getColor();
		g.setColor(0xD0FFFFFF);
		g.fillCircle(centerX, centerY, r);
		g.setColor(0xFF333333);
		g.strokeCircle(centerX, centerY, r);
		double a = Math.toRadians(angle);
		// The angle is measured clockwise from up. At 90 degrees the tip lies r − 4 to the right
		// of the centre.
		int tipX = centerX + (int) Math.round((r - 4) * Math.sin(a));
		int tipY = centerY - (int) Math.round((r - 4) * Math.cos(a));
		// These sides are perpendicular to the needle, 5·density from the centre.
		int sideX = (int) Math.round(5 * density * Math.cos(a));
		int sideY = (int) Math.round(5 * density * Math.sin(a));
		g.setColor(0xFFD00000);
		g.fillTriangle(tipX, tipY, centerX + sideX, centerY + sideY, centerX - sideX, centerY - sideY);
		g.setColor(0xFF333333);
		// The dark half points away from the tip, mirrored through the centre.
		g.fillTriangle(2 * centerX - tipX, 2 * centerY - tipY, centerX + sideX, centerY + sideY, centerX - sideX, centerY - sideY);
		g.setColor(color);
	}
}
