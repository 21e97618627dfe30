package app.events;

import app.boundary.Location2;

/**
 * A position sent as an event, with what it is (e.g. a request for the position).
 */
public class LocationEvent {
	/**
	 * Tells what the position is for, e.g. a request for it.
	 */
	public final String name;
	public final Location2 location;

	public LocationEvent(String name, Location2 location) {
		this.name = name;
		this.location = location;
	}
}
