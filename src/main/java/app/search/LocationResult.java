package app.search;

import app.boundary.Location2;

/**
 * A place given by its coordinates: named by them.
 */
public class LocationResult extends ResultItem {

	public LocationResult(Location2 location) {
		// Named by the coordinates' text, and shown with the icon "poi.svg".
		super(location.toString(), location, "poi.svg");
	}
}
