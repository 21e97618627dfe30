package app.core.route;

import app.boundary.Location2;
import app.core.route.tiles.RouteTile;

/**
 * A POI on a route: how far it is is measured along the route, where the route's matcher puts
 * the position. Nothing in this tree makes one (no route is matched on the device).
 */
public interface MapTarget {
	/**
	 * Where the POI lies.
	 */
	Location2 getLocation();

	/**
	 * The route along which the target's distance is measured.
	 */
	Route getRoute();

	/** The route the target lies on. */
	interface Route {
		/** The index of the route's point; -1 when it is none of them. */
		int indexOf(Location2 point);

		/**
		 * Places positions on this route so distances can be measured along it.
		 */
		Matcher getMatcher();
	}

	/** Puts a position on the route. */
	interface Matcher {
		/** The piece of the route at the position; null when it is off the route. */
		RouteTile match(Location2 location, MatchMode mode);
	}
}
