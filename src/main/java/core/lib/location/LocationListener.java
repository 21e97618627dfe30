package core.lib.location;

/**
 * Hears the position readings of a location provider and the heading of the device.
 */
public interface LocationListener {
	/**
	 * fix is null when the provider starts, stops or loses its provider, so check it before use.
	 */
	void locationUpdated(LocationProvider provider, LocationFix fix);

	/** The device's heading in degrees from north. */
	void setHeading(int heading);
}
