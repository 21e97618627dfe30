package app.map2;

import app.boundary.Location2;

/**
 * A map view to come back to: the metres per pixel shown, whether it followed the position or
 * centred by itself, its rotation and its centre. -1 means "not set" for resolution and rotation.
 */
public class MapSnapshot {
	public double resolution = -1;
	/**
	 * Both false by default, so a fresh snapshot neither follows nor centres itself.
	 */
	public boolean following;
	public boolean autoCenter;
	public float rotation = -1;
	/**
	 * Null until set.
	 */
	public Location2 center;
	/** The zoom level of a vector map's view; -1 means "not set". */
	public double zoom = -1;
}
