package app.map2;

import app.ui.Bitmap2;
import app.ui.CanvasGraphics;

/**
 * Colours and line widths of what the map view draws over the tiles: the measuring line and
 * arrow, the own-position circle, tracks and routes with their end and next-point icons, the
 * direction arrow and the cursor. MapView.setDensity sizes them for the screen.
 */
public class MapStyle {
	/**
	 * The top byte of each colour is alpha. 0xFF is opaque.
	 */
	public static int lineColor = 0xFF1565C0;
	public static int lineWidth = 4;
	public static int markerColor = 0xFFD50000;
	public static int markerRadius = 12;
	public static int[] arrowColors = { 0xFFD50000, 0xFFFFFFFF };
	public static int[] trackColors = { 0xFF6A1B9A, 0xFFFFFFFF };
	public static int trackWidth = 6;
	/** The route's line and casing colours. */
	public static int[] routeColors = { 0xFF0091EA, 0xFFFFFFFF };
	/** The icons at a route's ends and at the next point to reach; null until sized. */
	public static Bitmap2 endpointIcon;
	public static Bitmap2 markerIcon;
	/** Draws the arrow that shows the position and heading on a followed route. */
	public static ArrowPainter arrowPainter = new ArrowPainter();

	/** The side of the end and next-point icons. */
	public static int iconSize() {
		// Before the icons are sized, this is twice the cursor's diameter: 4 * 12 = 48.
		return endpointIcon != null ? endpointIcon.getWidth() : 4 * markerRadius;
	}

	/** A cross in a ring at (x, y): the selected point of a track. */
	public static void drawCursor(CanvasGraphics g, int x, int y) {
		// The caller's colour is put back afterwards.
		int old = g.getColor();
		g.setColor(markerColor);
		g.strokeCircle(x, y, markerRadius);
		g.drawLine(x - markerRadius, y, x + markerRadius, y);
		g.drawLine(x, y - markerRadius, x, y + markerRadius);
		g.setColor(old);
	}

	/** The direction arrow: a triangle pointing to the heading. */
	public static class ArrowPainter {

		/** Draws the arrow at (x, y) turned to the heading (degrees), filled or as outline. */
		public void draw(CanvasGraphics g, int x, int y, int heading, boolean filled, int color) {
			int old = g.getColor();
			// The top byte is forced to 0xFF, so the arrow is opaque whatever alpha the colour
			// carries.
			g.setColor(0xFF000000 | color);
			double a = Math.toRadians(heading);
			// The tip is 2 * markerRadius from (x, y), 24 at 12. The two back corners are at half
			// that.
			int r = 2 * markerRadius;
			int[] px = new int[3];
			int[] py = new int[3];
			for (int i = 0; i < 3; i++) {
				// The corners are 120 degrees apart, starting at the heading.
				double b = a + i * 2 * Math.PI / 3;
				int len = i == 0 ? r : r / 2;
				px[i] = x + (int) Math.round(Math.sin(b) * len);
				// Screen y grows downward, hence the minus: heading 0 points up and 90 points
				// right.
				py[i] = y - (int) Math.round(Math.cos(b) * len);
			}
			if (filled) {
				g.fillTriangle(px[0], py[0], px[1], py[1], px[2], py[2]);
			} else {
				for (int i = 0; i < 3; i++) {
					// (i + 1) % 3 closes the outline back to the first corner.
					g.drawLine(px[i], py[i], px[(i + 1) % 3], py[(i + 1) % 3]);
				}
			}
			g.setColor(old);
		}
	}

	public static void drawLine(CanvasGraphics g, int x1, int y1, int x2, int y2, int width) {
		// Widths below 1 are drawn as 1.
		g.drawThickLine(x1, y1, x2, y2, Math.max(width, 1));
	}

	/** Draws the n points (x, y pairs) as connected lines in the colour. */
	public static void drawPolyline(CanvasGraphics g, int[] points, int n, int color, int width) {
		int old = g.getColor();
		g.setColor(color);
		// n points make n - 1 segments, and points must hold at least 2n values. With n of 0 or 1
		// nothing is drawn.
		for (int i = 1; i < n; i++) {
			drawLine(g, points[2 * i - 2], points[2 * i - 1], points[2 * i], points[2 * i + 1], width);
		}
		g.setColor(old);
	}
}
