package app.core.route.tiles;

import app.boundary.Location2;

/**
 * A piece of a route at one of its points: the point, where it lies along the route and whether
 * it is the route's end.
 */
public interface RouteTile {
	/**
	 * The route point this piece is at.
	 */
	Location2 getPoint();

	Position getPosition();

	/**
	 * True only for the piece at the route's last point.
	 */
	boolean isEnd();

	/** Where a route point lies along the route: its index and the distance from the start (m). */
	interface Position {
		int getIndex();

		double getDistance();
	}
}
