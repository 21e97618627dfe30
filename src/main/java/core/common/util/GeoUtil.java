package core.common.util;

import app.restaurant.core.MathUtils;

/**
 * Distances between points on the screen or the map.
 */
public class GeoUtil {

	/** Whether the two points lie at most distance apart. */
	public static boolean isWithin(int x1, int y1, int x2, int y2, int distance) {
		// Inclusive: points exactly distance apart count as within.
		return MathUtils.distance(x1, y1, x2, y2) <= distance;
	}
}
