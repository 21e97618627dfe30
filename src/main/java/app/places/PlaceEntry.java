package app.places;

import app.boundary.Location2;

/**
 * A place on the screen that follows the position: told each new position.
 */
public interface PlaceEntry {
	/**
	 * Called with each new position.
	 */
	void placeChanged(Location2 position);
}
