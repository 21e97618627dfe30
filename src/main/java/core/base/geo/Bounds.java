package core.base.geo;

import platform.common.geo.GeoBounds;

/**
 * A box of latitudes and longitudes given as west, south, east, north (degrees).
 */
public class Bounds extends GeoBounds {

	/** The whole earth. */
	public static final Bounds WORLD = new Bounds(-180f, -90f, 180f, 90f);

	public Bounds(float west, float south, float east, float north) {
		// The values are reordered to south, west, north, east for the parent constructor.
		super(south, west, north, east);
	}
}
