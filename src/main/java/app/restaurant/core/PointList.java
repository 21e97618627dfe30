package app.restaurant.core;

import app.restaurant.tracklog.TrackPoint;

/**
 * The points of a track or route, in order.
 */
public class PointList extends ItemList<TrackPoint> {

	/** The last point, or null when there is none. */
	public TrackPoint last() {
		// Null for an empty list, where lastElement would throw.
		return isEmpty() ? null : lastElement();
	}
}
