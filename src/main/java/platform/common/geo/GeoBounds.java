/*
 * A latitude/longitude box, read from and written as "south,west,north,east" text, with an
 * inclusive containment test and a midpoint.
 */
package platform.common.geo;

import app.boundary.Location2;

/**
 * A box of latitudes and longitudes ("Bounds" of a map file: "south,west,north,east").
 */
public class GeoBounds {
	public final double south;
	public final double west;
	public final double north;
	public final double east;

	/**
	 * Needs exactly four comma-separated parts, each trimmed; a part that is not a number makes
	 * parseDouble throw NumberFormatException.
	 */
	public GeoBounds(String text) {
		String[] parts = text.split(",");
		if (parts.length != 4) {
			throw new IllegalArgumentException("No bounds: " + text);
		}
		south = Double.parseDouble(parts[0].trim());
		west = Double.parseDouble(parts[1].trim());
		north = Double.parseDouble(parts[2].trim());
		east = Double.parseDouble(parts[3].trim());
	}

	/**
	 * The edges count as inside, so a location on any border is contained.
	 */
	public boolean contains(Location2 location) {
		return location.getLatitude() >= south && location.getLatitude() <= north
				&& location.getLongitude() >= west && location.getLongitude() <= east;
	}

	public Location2 getCenter() {
		return new Location2((south + north) / 2, (west + east) / 2, 0.0F);
	}

	@Override
	public String toString() {
		// Writes in the order the text constructor reads, so the result parses back to the same
		// box.
		return south + "," + west + "," + north + "," + east;
	}

	public GeoBounds(double south, double west, double north, double east) {
		this.south = south;
		this.west = west;
		this.north = north;
		this.east = east;
	}
}
