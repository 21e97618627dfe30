package app.map2;

import java.util.Locale;

import app.boundary.Location2;
import app.ui.CanvasGraphics;
import fendelor.apps.common.Gui;
import gui.map.MapProjection;
import javax.microedition.midlet.MIDlet;

/**
 * The zoom control. On the map's controls (made with their Gui) it is a pair of buttons,
 * zoom in above zoom out, at a position on the screen, with the map's scale written beside them:
 * hitTest tells which button a tap hits. The map layer (made without an owner) keeps its zoom,
 * follow and compass state in it.
 */
public class ZoomControl {
	private final Gui owner;
	private int left;
	private int top;
	private int buttonSize = MIDlet.scaleInt(44);
	private String scaleText;
	protected int zoom = 1;

	/** The map layer's control. */
	public ZoomControl() {
		this(null);
	}

	/** The buttons on the map's controls. */
	public ZoomControl(Gui owner) {
		this.owner = owner;
	}

	/** Takes the scale of the map at its centre: the width of 100 pixels on the ground. */
	public void update(MapProjection projection, float scale, Location2 center) {
		scaleText = null;
		if (projection == null || center == null) {
			return;
		}
		int[] xy = projection.toPixel(center);
		Location2 right = xy == null ? null : projection.toCoordinate(xy[0] + 100, xy[1]);
		if (right != null) {
			double metres = center.distanceTo(right) / Math.max(scale, 1);
			scaleText = metres >= 1000 ? String.format(Locale.US, "%.1f km", metres / 1000) : Math.round(metres) + " m";
		}
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	/** Puts the buttons' top left corner at the point {x, y}. */
	public void setPosition(int[] position) {
		left = position[0];
		top = position[1];
	}

	/** The screen's size changed: the buttons keep inside it. */
	public void resize(int width, int height) {
		left = Math.min(left, Math.max(width - buttonSize, 0));
		top = Math.min(top, Math.max(height - 2 * buttonSize, 0));
	}

	/** 1 for a tap on zoom in, -1 for zoom out, 0 elsewhere. */
	public int hitTest(int x, int y) {
		if (x < left || x >= left + buttonSize || y < top || y >= top + 2 * buttonSize) {
			return 0;
		}
		return y < top + buttonSize ? 1 : -1;
	}

	public void paint(CanvasGraphics g) {
		if (owner == null) {
			return;
		}
		int color = g.getColor();
		for (int i = 0; i < 2; i++) {
			int y = top + i * buttonSize;
			g.setColor(0xE0FFFFFF);
			g.fillRoundRect(left, y, buttonSize - 2, buttonSize - 2, 8, 8);
			g.setColor(0xFF333333);
			g.strokeRect(left, y, buttonSize - 2, buttonSize - 2);
			g.drawString(i == 0 ? "+" : "-", left + buttonSize / 2, y + buttonSize / 4, 17);
		}
		if (scaleText != null) {
			g.drawString(scaleText, left + buttonSize / 2, top + 2 * buttonSize + 2, 17);
		}
		g.setColor(color);
	}
}
