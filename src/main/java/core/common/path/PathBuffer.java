package core.common.path;

import android.graphics.Paint;
import android.graphics.Path;

import app.ui.CanvasGraphics;
import core.common.geom.ScreenPoint;

/**
 * A line of many points (a track's outline or casing) built once and drawn again as long as
 * the track stands still: begin starts it at a screen point, moveTo and lineTo add to it, and
 * drawWithOffset draws it moved so that its start lies at another point. reset empties it.
 */
public class PathBuffer {
	private final Path path = new Path();
	private final int width;
	private final int height;
	private final boolean smooth;
	/**
	 * Where begin started the path. drawWithOffset shifts the drawing by the distance from this
	 * point.
	 */
	private float startX, startY;
	/**
	 * Updated by moveTo as well as lineTo, so getLast gives the pen's position even after a move.
	 */
	private float lastX, lastY;
	private boolean begun;

	/** A path for a screen of width x height; smooth ones are drawn antialiased. */
	public PathBuffer(int width, int height, boolean smooth) {
		this.width = width;
		this.height = height;
		this.smooth = smooth;
	}

	/** Whether it holds a path to draw. */
	public boolean isReady() {
		return begun;
	}

	/** Whether it waits for a path: none was begun since it was made or reset. */
	public boolean isLoaded() {
		// Always the opposite of isReady.
		return !begun;
	}

	public void reset() {
		path.reset();
		begun = false;
	}

	/** Starts the path at the point. */
	public void begin(float x, float y) {
		// begin drops any earlier path, so it needs no reset before it.
		path.reset();
		path.moveTo(x, y);
		startX = lastX = x;
		startY = lastY = y;
		begun = true;
	}

	public void moveTo(float x, float y) {
		// Before begin, points are still added, but the start point stays where it was and isReady
		// stays false.
		path.moveTo(x, y);
		lastX = x;
		lastY = y;
	}

	public void lineTo(float x, float y) {
		path.lineTo(x, y);
		lastX = x;
		lastY = y;
	}

	/** The point added last. */
	public ScreenPoint getLast() {
		return new ScreenPoint(lastX, lastY);
	}

	/**
	 * Prepares the graphics for a pass of the line: 0 back to filled shapes, 1 the outline, 2 a
	 * part drawn over it, 3 the casing (lines with round ends and joins).
	 */
	public void setPass(int pass, CanvasGraphics g) {
		if (pass == 0) {
			g.paint.setStyle(Paint.Style.FILL);
		} else {
			// Passes 1 to 3 all get round caps and joins. The paint keeps these settings until a
			// pass 0 or other code changes them.
			g.paint.setStyle(Paint.Style.STROKE);
			g.paint.setStrokeCap(Paint.Cap.ROUND);
			g.paint.setStrokeJoin(Paint.Join.ROUND);
		}
	}

	public void draw(CanvasGraphics g) {
		boolean aa = g.paint.isAntiAlias();
		// This can only turn antialiasing on, never off, and the earlier setting is restored right
		// after drawing.
		g.paint.setAntiAlias(smooth || aa);
		g.canvas.drawPath(path, g.paint);
		g.paint.setAntiAlias(aa);
	}

	/** Draws the path moved so that its start lies at (x, y), within the screen it was made for. */
	public void drawWithOffset(CanvasGraphics g, int x, int y) {
		// save and restore keep the clip and the translation from reaching later drawing.
		g.canvas.save();
		// The clip is set before the translation, so it stays in screen coordinates: the width x
		// height screen.
		g.canvas.clipRect(0, 0, width, height);
		// Example: a path started at (100, 50) and drawn at (30, 20) is shifted by (-70, -30).
		g.canvas.translate(x - startX, y - startY);
		draw(g);
		g.canvas.restore();
	}
}
