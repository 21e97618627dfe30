package app.restaurant.tracklog;

import app.boundary.Location2;

/**
 * A point of a track: a location with where it lies on the map the track is shown on (pixelX,
 * pixelY; -1 before the track is projected), an optional name (its lines separated by '\n'),
 * the waypoint it marks and how far a route was followed up to it.
 */
public class TrackPoint extends platform.base.track.TrackPoint {
	/** A point that starts a new part of the track. */
	public static final int SPECIAL = 1;
	/** A point that is not drawn. */
	public static final int HIDDEN = 2;

	/**
	 * -1 until projected; setMap(null) doesn't set them back.
	 */
	public int pixelX = -1;
	public int pixelY = -1;
	/** The waypoint the point marks, null for a plain point. */
	public Object waypointInfo;
	/** How far (0 to 100) a followed route was done when it reached this point. */
	public int routeProgress;

	private final String name;
	/**
	 * A set of bits: 3 is both SPECIAL and HIDDEN.
	 */
	private final int flags;

	public TrackPoint(double latitude, double longitude, float altitude, String name, int flags) {
		super(latitude, longitude, altitude);
		this.name = name;
		this.flags = flags;
	}

	public TrackPoint(double latitude, double longitude, float altitude) {
		this(latitude, longitude, altitude, null, 0);
	}

	/** Line index of the point's name, or null when it has no such line. */
	public String getName(int line) {
		if (name == null) {
			return null;
		}
		String[] lines = name.split("\n");
		return line < lines.length ? lines[line] : null;
	}

	public Location2 getPosition() {
		// The point itself, not a copy.
		return this;
	}

	/** Moves the point on the map to the pixel (while a track is edited). */
	public void moveTo(int x, int y) {
		// Only the pixels move; latitude and longitude stay.
		pixelX = x;
		pixelY = y;
	}

	public boolean isSpecial() {
		return (flags & SPECIAL) != 0;
	}

	public boolean isHidden() {
		return (flags & HIDDEN) != 0;
	}

	/** The whole name (lines separated by '\n'), or null. */
	public String getFullName() {
		return name;
	}

	public int getFlags() {
		return flags;
	}

	/** A point whose name is shown beside it. */
	public boolean isLabeled() {
		// Any name, even an empty one, makes the point labeled.
		return name != null;
	}
}
