package app.boundary;

/**
 * A geographic point: latitude and longitude in degrees (WGS84) and an altitude in metres.
 */
public class Location2 {

	/** Mean earth radius in metres, used for distances on the sphere. */
	public static final double EARTH_RADIUS = 6371000.0;

	private final double latitude;
	private final double longitude;
	/**
	 * Not final, because setElevation replaces it.
	 */
	private float altitude;
	/** The speed in m/s when the location was read moving (0 when unknown). */
	private float speed;

	public Location2(double latitude, double longitude, float altitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
	}

	public Location2(String latitude, String longitude) {
		// Surrounding spaces are allowed. A malformed number throws NumberFormatException.
		this(Double.parseDouble(latitude.trim()), Double.parseDouble(longitude.trim()), 0.0F);
	}

	/**
	 * Reads the form toString writes: "lat,lon" or "lat,lon,alt".
	 */
	public Location2(String latLon) {
		// Parts after the third are ignored.
		String[] parts = latLon.split(",");
		if (parts.length < 2) {
			throw new IllegalArgumentException("No location: " + latLon);
		}
		latitude = Double.parseDouble(parts[0].trim());
		longitude = Double.parseDouble(parts[1].trim());
		altitude = parts.length > 2 ? Float.parseFloat(parts[2].trim()) : 0.0F;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public float getAltitude() {
		return altitude;
	}

	/** Sets the altitude (m) to an elevation found for the point. */
	public void setElevation(int elevation) {
		altitude = elevation;
	}

	/** A point with a latitude and longitude in range. */
	public boolean isValid() {
		return latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180;
	}

	/** Great-circle distance in metres. */
	public double distanceTo(Location2 other) {
		double lat1 = Math.toRadians(latitude);
		double lat2 = Math.toRadians(other.latitude);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(other.longitude - longitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// The haversine formula. One degree of latitude comes to about 111 km.
		return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Initial bearing towards the other point, in degrees from north, 0 to 360. */
	public double bearingTo(Location2 other) {
		double lat1 = Math.toRadians(latitude);
		double lat2 = Math.toRadians(other.latitude);
		double dLon = Math.toRadians(other.longitude - longitude);
		double y = Math.sin(dLon) * Math.cos(lat2);
		double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
		// atan2 gives -180 to 180. Adding 360 and taking the remainder maps -90 to 270.
		return (Math.toDegrees(Math.atan2(y, x)) + 360.0) % 360.0;
	}

	/** Whether this point lies in the box spanned by two opposite corners, in any order. */
	public boolean isInRectangle(Location2 corner1, Location2 corner2) {
		return between(latitude, corner1.latitude, corner2.latitude)
				&& between(longitude, corner1.longitude, corner2.longitude);
	}

	/**
	 * Whether this point lies in the parallelogram with the corners p0, p1 and p2, where p1 is the
	 * corner shared by the sides p0-p1 and p1-p2 (a map's top left, top right and bottom right).
	 */
	public boolean isInArea(Location2 p0, Location2 p1, Location2 p2) {
		double ax = p0.longitude - p1.longitude, ay = p0.latitude - p1.latitude;
		double bx = p2.longitude - p1.longitude, by = p2.latitude - p1.latitude;
		double px = longitude - p1.longitude, py = latitude - p1.latitude;
		double det = ax * by - ay * bx;
		// If the corners lie on one line, the test falls back to the box of p0 and p2.
		if (det == 0) {
			return isInRectangle(p0, p2);
		}
		// s and t are the point's coordinates along the sides p1-p0 and p1-p2. The point is inside
		// when both lie in 0 to 1.
		double s = (px * by - py * bx) / det;
		double t = (ax * py - ay * px) / det;
		return s >= 0 && s <= 1 && t >= 0 && t <= 1;
	}

	private static boolean between(double value, double bound1, double bound2) {
		return value >= Math.min(bound1, bound2) && value <= Math.max(bound1, bound2);
	}

	@Override
	public boolean equals(Object o) {
		// Speed is left out of equality.
		return o instanceof Location2 && ((Location2) o).latitude == latitude && ((Location2) o).longitude == longitude
				&& ((Location2) o).altitude == altitude;
	}

	@Override
	public int hashCode() {
		// Altitude is left out of the hash, so equal points still hash equally.
		return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
	}

	/** "lat,lon", with ",alt" when the altitude is not 0; the String constructor reads it back. */
	@Override
	public String toString() {
		// An altitude of 0 is left out, and the String constructor reads it back as 0.
		return latitude + "," + longitude + (altitude != 0 ? "," + altitude : "");
	}
}
