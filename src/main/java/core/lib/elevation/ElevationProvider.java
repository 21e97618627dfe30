package core.lib.elevation;

import app.boundary.Location2;

/**
 * Tells the elevation of places.
 */
public interface ElevationProvider {
	/** The elevation (m) at the location, looked up online too when online is set. */
	int getElevation(Location2 location, boolean online);
}
