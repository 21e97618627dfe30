package app.boundary;

import platform.base.gps.Packet;

/**
 * A position reading sent to the position listeners (the location service's event).
 */
public class PositionEvent extends Packet {

	/**
	 * pointCount is passed to Packet as given.
	 */
	public PositionEvent(Location2 location, int pointCount) {
		super(location, pointCount);
	}
}
