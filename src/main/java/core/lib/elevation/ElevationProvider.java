package core.lib.elevation;

import app.boundary.Location2;

/**
 * Tells the elevation of points (metres, 0 when it is not known).
 */
public interface ElevationProvider {

	/** The elevation as exactly as the provider can tell it. */
	int fetchElevation(Location2 point);

	/** The elevation; exact asks for the most detailed data, otherwise the quickest will do. */
	int getElevation(Location2 location, boolean exact);
}
