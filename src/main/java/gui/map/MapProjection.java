package gui.map;

import app.boundary.Location2;

/**
 * Turns map pixels into places and back.
 */
public interface MapProjection {
	Location2 toCoordinate(int x, int y);

	int[] toPixel(Location2 location);
}
