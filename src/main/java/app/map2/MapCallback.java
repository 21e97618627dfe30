package app.map2;

import app.boundary.Location2;
import fendelor.map.descriptor.BaseMap;
import fendelor.map.descriptor.MapGroup;

/**
 * Picks the map to show points on: the map shown now when it holds the first point, else the
 * first installed map that does (showPoints, in the background); onLoaded then hands the choice
 * to onSelected with the number of points on it (a null map when none holds them).
 */
public abstract class MapCallback {
	private BaseMap chosen;
	private int count;

	public void showPoints(Object[] points, BaseMap current) {
		// The result is reset first, so an empty point list gives onSelected(0, null).
		chosen = null;
		count = 0;
		if (points.length == 0) {
			return;
		}
		// Only the first point picks the map. Points must be Location2, or the cast throws.
		Location2 first = (Location2) points[0];
		BaseMap map = current != null && current.containsLocation(first) ? current : null;
		if (map == null) {
			for (BaseMap candidate : MapGroup.getMaps(1)) {
				if (candidate.containsLocation(first)) {
					map = candidate;
					break;
				}
			}
		}
		if (map != null) {
			// The count is of points inside the chosen map, which may be fewer than all points.
			for (Object p : points) {
				if (map.containsLocation((Location2) p)) {
					count++;
				}
			}
			chosen = map;
		}
	}

	/** Hands the map chosen to onSelected (on the UI thread). */
	public void onLoaded() {
		onSelected(count, chosen);
	}

	public abstract void onSelected(int numSelected, BaseMap target);
}
