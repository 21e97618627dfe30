package core.lib.elevation;

import app.boundary.Location2;

/**
 * Bridge until the map layer's part brings the program's elevation data: every place reads 0
 * ("unknown").
 */
public class Elevation implements ElevationProvider {
	private static final Elevation instance = new Elevation();

	public static Elevation getInstance() {
		return instance;
	}

	@Override
	public int getElevation(Location2 location, boolean online) {
		return 0;
	}

	public int fetchElevation(Location2 location) {
		return 0;
	}
}
