package platform.base.track;

import platform.base.route.segment.Segment;

/**
 * A track as the statistics read it: its points, the part of it now followed (its segment) and
 * its figures (statistics).
 */
public abstract class Track {
	/**
	 * Built with this track, so the statistics always read this track's points.
	 */
	public final TrackStatistics statistics = new TrackStatistics(this);

	public abstract int getPointCount();

	public abstract TrackPoint getPoint(int index);

	public abstract Iterable<? extends TrackPoint> getPoints();

	/** The track as one segment, null while it has no points. */
	public Segment getSegment() {
		// Each call makes a new Segment, but segments of one track are equal.
		return getPointCount() > 0 ? new Segment(this) : null;
	}

	/** The lowest altitude of its points (0 without points). */
	public float getMinAltitude() {
		float min = Float.MAX_VALUE;
		for (TrackPoint p : getPoints()) {
			min = Math.min(min, p.getAltitude());
		}
		// The Float.MAX_VALUE start would come out for an empty track, so the point count decides.
		return getPointCount() > 0 ? min : 0;
	}

	/** The highest altitude of its points (0 without points). */
	public float getMaxAltitude() {
		float max = -Float.MAX_VALUE;
		for (TrackPoint p : getPoints()) {
			max = Math.max(max, p.getAltitude());
		}
		return getPointCount() > 0 ? max : 0;
	}
}
