package app.boundary;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads coordinates a user types: latitude and longitude in degrees, e.g. "47.25, 11.4" or
 * "47.25 11.4", or with the hemispheres as the program writes them, e.g. "47.25° N 11.4° E".
 */
public class LocationParser {
	/**
	 * The whole text must match. Lowercase n, s, e and w count too.
	 */
	private static final Pattern COORDINATES = Pattern.compile(
			"\\s*(-?\\d+(?:\\.\\d+)?)\\s*°?\\s*([NS])?\\s*[,;\\s]\\s*(-?\\d+(?:\\.\\d+)?)\\s*°?\\s*([EW])?\\s*", Pattern.CASE_INSENSITIVE);

	/** The place, or null when the text holds no valid coordinates. */
	public static Location2 parse(String text) {
		Matcher m = COORDINATES.matcher(text);
		if (!m.matches()) {
			return null;
		}
		double lat = Double.parseDouble(m.group(1)) * ("S".equalsIgnoreCase(m.group(2)) ? -1 : 1);
		double lon = Double.parseDouble(m.group(3)) * ("W".equalsIgnoreCase(m.group(4)) ? -1 : 1);
		Location2 location = new Location2(lat, lon, 0);
		// Out-of-range values, such as latitude 95, give null rather than a point.
		return location.isValid() ? location : null;
	}
}
