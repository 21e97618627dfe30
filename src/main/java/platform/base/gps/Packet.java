package platform.base.gps;

import app.boundary.Location2;

/**
 * A position reading as the statistics take it: the location (with its speed) and how many
 * readings the GPS gave so far (speed and direction need two).
 */
public class Packet {
	private final Location2 location;
	private final int pointCount;

	public Packet(Location2 location, int pointCount) {
		this.location = location;
		this.pointCount = pointCount;
	}

	public Location2 getLocation() {
		return location;
	}

	public int getPointCount() {
		return pointCount;
	}

	/** The speed in m/s. */
	public float getSpeed() {
		// Without a location the speed is 0, so callers need no null check here; getLocation may
		// still return null.
		return location != null ? location.getSpeed() : 0;
	}
}
