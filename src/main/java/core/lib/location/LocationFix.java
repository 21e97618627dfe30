package core.lib.location;

import app.boundary.Location2;

/**
 * One position reading of a location provider: where, how exact (metres, -1 unknown), from how
 * many satellites (-1 unknown), of which fix type and quality, and the address if one is known.
 */
public class LocationFix {
	/** The fix type of a reading that is too inexact to follow. */
	public static final int LOW_ACCURACY = 131072;

	private final Location2 location;
	private final float accuracy;
	private final int satellites;
	private final int fixType;
	/**
	 * The only field that can change after construction; it is null until set.
	 */
	private Address address;

	public LocationFix(Location2 location, float accuracy, int satellites, int fixType) {
		this.location = location;
		this.accuracy = accuracy;
		this.satellites = satellites;
		this.fixType = fixType;
	}

	public Location2 getLocation() {
		return location;
	}

	public float getAccuracy() {
		return accuracy;
	}

	public int getSatellites() {
		return satellites;
	}

	public int getFixType() {
		return fixType;
	}

	/** 0 none, 1 poor (over 100 m), 2 fair (over 25 m), 3 good, 4 very good (10 m or better). */
	public int getQuality() {
		if (location == null) {
			return 0;
		}
		// Unknown accuracy (-1) counts as poor, not none. Only a missing location gives 0.
		if (accuracy < 0 || accuracy > 100) {
			return 1;
		}
		// At the boundaries, exactly 100 m is fair, 25 m is good and 10 m is very good.
		return accuracy > 25 ? 2 : accuracy > 10 ? 3 : 4;
	}

	/** The satellite level 0 to 4 the status icon shows, from the quality. */
	public int getSatelliteLevel() {
		return getQuality();
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}
}
