package modules.projection;

import app.boundary.Location2;

/**
 * A reference point of a map: the pixel (x, y) of the map image that shows the location.
 */
public class RefPoint {
	public final int x;
	public final int y;
	public final Location2 location;

	public RefPoint(int x, int y, Location2 location) {
		this.x = x;
		this.y = y;
		this.location = location;
	}

	/** Reads the form toString writes: "x,y,lat,lon". */
	public RefPoint(String text) {
		// Exactly four parts, e.g. "10,20,48.2,16.4"; a bad x or y throws NumberFormatException.
		String[] parts = text.split(",");
		if (parts.length != 4) {
			throw new IllegalArgumentException("No reference point: " + text);
		}
		x = Integer.parseInt(parts[0].trim());
		y = Integer.parseInt(parts[1].trim());
		// Latitude and longitude go to Location2 as text, without trimming.
		location = new Location2(parts[2], parts[3]);
	}

	@Override
	public String toString() {
		return x + "," + y + "," + location.getLatitude() + "," + location.getLongitude();
	}
}
