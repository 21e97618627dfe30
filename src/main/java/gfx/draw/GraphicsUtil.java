package gfx.draw;

import android.graphics.Paint;

import app.ui.CanvasGraphics;

/**
 * Settings of graphics for drawing lines.
 */
public class GraphicsUtil {

	/** Sets the width of lines; returns the width before. */
	public static int setStrokeWidth(CanvasGraphics g, int width) {
		// The graphics give back the old width as a float; it is rounded to the nearest int.
		return Math.round(g.setStrokeWidth(width));
	}

	/** Smooths (or stops smoothing) edges. */
	public static void setAntiAliasing(CanvasGraphics g, boolean on) {
		g.setAntiAlias(on);
	}

	/** Moves the origin to (x, y) until popOffset. */
	public static void pushOffset(CanvasGraphics g, int x, int y) {
		// Each pushOffset needs exactly one popOffset, as they pair through the canvas's save
		// stack.
		g.canvas.save();
		g.canvas.translate(x, y);
	}

	public static void popOffset(CanvasGraphics g) {
		g.canvas.restore();
	}

	/** Before the marks drawn last (icons over a line): filled shapes of width 1. */
	public static void beginPaintTail(CanvasGraphics g) {
		g.paint.setStyle(Paint.Style.FILL);
		// Also sets the line width to 1 for everything drawn after.
		g.setStrokeWidth(1);
	}
}
