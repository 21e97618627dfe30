package app.debug;

import app.ui.CanvasGraphics;

/**
 * Times the map's frames: end writes how long the frame took (ms) and the average since reset
 * in the top left corner.
 */
public class FrameTimer {
	private static long start;
	private static long total;
	private static int frames;

	public static void reset() {
		total = 0;
		frames = 0;
	}

	public static void begin(CanvasGraphics g) {
		start = System.currentTimeMillis();
	}

	public static void end(CanvasGraphics g) {
		long took = System.currentTimeMillis() - start;
		total += took;
		// frames is at least 1 after this, so the average never divides by zero.
		frames++;
		int color = g.getColor();
		// Opaque red; the caller's colour is put back afterwards.
		g.setColor(0xFFFF0000);
		g.drawString(took + " ms / " + (total / frames) + " ms", 2, 2, 20);
		g.setColor(color);
	}
}
