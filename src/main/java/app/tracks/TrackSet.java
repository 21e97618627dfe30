package app.tracks;

import app.boundary.Location2;

/**
 * The tracks followed together (a tour's parts); it keeps the position reached on them.
 */
public class TrackSet {
	private Location2 reached;

	/** The position of the point reached. */
	public void update(Location2 position) {
		reached = position;
	}

	/**
	 * Null until update is first called with a position.
	 */
	public Location2 getReached() {
		return reached;
	}
}
