package app.map2;

import javax.microedition.midlet.MIDlet;

import app.ui.CanvasGraphics;

/**
 * The compass over the map: a ring with a needle pointing north as the map is turned
 * (setRotation, degrees), with the label "N" at its tip while the label is visible. It stands in
 * the top right corner (below the map's top inset), or aligned under the track's heading mark in the middle of the bottom.
 */
public class CompassControl {
	private final MapLayer2D layer;
	private boolean enabled;
	private boolean labelVisible;
	private int rotation;

	public CompassControl(MapLayer2D layer) {
		this.layer = layer;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setLabelVisible(boolean visible) {
		labelVisible = visible;
	}

	/** The map's turn in degrees: the needle turns back by it. */
	public void setRotation(int angle) {
		// The value is kept as given; draw negates it, so a map turned 30 degrees shows the needle
		// at −30.
		rotation = angle;
	}

	public void paint(CanvasGraphics g) {
		int r = MIDlet.scaleInt(20);
		// The compass is placed 8 scaled points in from the right edge and below topInset, so the
		// top inset keeps it under any bar.
		draw(g, layer.getWidth() - r - MIDlet.scaleInt(8), layer.topInset + r + MIDlet.scaleInt(8), r);
	}

	/** Draws the compass in the middle of the bottom, under the track's heading mark. */
	public void paintAligned(CanvasGraphics g) {
		int r = MIDlet.scaleInt(20);
		// The bottom variant ignores topInset and sits 8 scaled points above the bottom.
		draw(g, layer.getWidth() / 2, layer.getHeight() - r - MIDlet.scaleInt(8), r);
	}

	private void draw(CanvasGraphics g, int cx, int cy, int r) {
		int color = g.getColor();
		g.setColor(0xC0FFFFFF);
		g.fillCircle(cx, cy, r);
		g.setColor(0xFF333333);
		g.strokeCircle(cx, cy, r);
		double a = Math.toRadians(-rotation);
		int tipX = cx + (int) Math.round(Math.sin(a) * (r - 4));
		int tipY = cy - (int) Math.round(Math.cos(a) * (r - 4));
		// The needle's half-width is a quarter of the ring's radius.
		int side = r / 4;
		int leftX = cx + (int) Math.round(Math.cos(a) * side);
		int leftY = cy + (int) Math.round(Math.sin(a) * side);
		g.setColor(0xFFD50000);
		// The second base corner is the first one mirrored through the centre, so the needle stays
		// symmetric.
		g.fillTriangle(tipX, tipY, leftX, leftY, 2 * cx - leftX, 2 * cy - leftY);
		g.setColor(0xFF333333);
		g.fillTriangle(2 * cx - tipX, 2 * cy - tipY, leftX, leftY, 2 * cx - leftX, 2 * cy - leftY);
		if (labelVisible) {
			// The label is drawn half a radius above the tip, in the current colour: dark grey
			// after the tail.
			g.drawString("N", tipX, tipY - r / 2, 17);
		}
		g.setColor(color);
	}
}
