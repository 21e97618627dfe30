package gui.map;

import java.util.Locale;

import app.boundary.Location2;

/**
 * Writes positions for the user: in degrees with the hemisphere, e.g. "47.25000° N 11.40000° E",
 * or short, e.g. "47.2500, 11.4000".
 */
public class CoordinateFormat {

	public static String formatPosition(Location2 location) {
		double lat = location.getLatitude();
		double lon = location.getLongitude();
		// The sign goes into the hemisphere letter, e.g. -11.4 gives "11.40000° W"; Locale.US
		// keeps a decimal point in every locale.
		return String.format(Locale.US, "%.5f° %s %.5f° %s", Math.abs(lat), lat < 0 ? "S" : "N", Math.abs(lon), lon < 0 ? "W" : "E");
	}

	public static String formatShort(Location2 location) {
		return String.format(Locale.US, "%.4f, %.4f", location.getLatitude(), location.getLongitude());
	}
}
