package app.gesture;

import app.restaurant.core.MathUtils;

/**
 * Tells a tap from a drag.
 */
public class TapDetector {

	/** Whether a press and its release lie at most slop pixels apart. */
	public static boolean isTap(int startX, int startY, int endX, int endY, int slop) {
		// A distance of exactly slop still counts as a tap.
		return MathUtils.distance(startX, startY, endX, endY) <= slop;
	}
}
