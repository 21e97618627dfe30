package app.map2;

import app.ui.CanvasGraphics;

/**
 * Colours and line widths of what the map view draws over the tiles: the measuring line and
 * arrow, the own-position circle and tracks.
 */
public class MapStyle {
	public static int lineColor = 0xFF1565C0;
	public static int lineWidth = 4;
	public static int markerColor = 0xFFD50000;
	public static int markerRadius = 12;
	public static int[] arrowColors = { 0xFFD50000, 0xFFFFFFFF };
	public static int[] trackColors = { 0xFF6A1B9A, 0xFFFFFFFF };
	public static int trackWidth = 6;

	public static void drawLine(CanvasGraphics g, int x1, int y1, int x2, int y2, int width) {
		g.drawThickLine(x1, y1, x2, y2, Math.max(width, 1));
	}

	/** Draws the n points (x, y pairs) as connected lines in the colour. */
	public static void drawPolyline(CanvasGraphics g, int[] points, int n, int color, int width) {
		int old = g.getColor();
		g.setColor(color);
		for (int i = 1; i < n; i++) {
			drawLine(g, points[2 * i - 2], points[2 * i - 1], points[2 * i], points[2 * i + 1], width);
		}
		g.setColor(old);
	}
}
