package app.core.route.tiles;

import app.boundary.Location2;

/**
 * Loads the route pieces that route matching keeps. This tree keeps none (no route is matched on
 * the device), so none is found.
 */
public class TileLoader {

	/** The piece of the route at its point with the index; null when none is kept. */
	public static RouteTile load(Location2 point, int index) {
		// Always null, so callers must handle a missing piece for every index.
		return null;
	}
}
