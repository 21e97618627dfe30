package platform.base.track;

import app.boundary.Location2;

/**
 * A track's figures, worked out from its points each time they are asked for: length,
 * duration, moving time, speeds, ascent and descent (with the time spent climbing), the point
 * nearest to a position and the distance along the track to it.
 */
public class TrackStatistics {
	/** Slower than this (m/s) counts as standing. */
	private static final double MOVING_SPEED = 0.5;

	private final Track track;

	/**
	 * Package-private: only Track makes it, one per track.
	 */
	TrackStatistics(Track track) {
		this.track = track;
	}

	/** The length in metres; each point's distanceFromStart is set on the way. */
	public synchronized double getLength() {
		// Synchronized because it writes distanceFromStart on every point; findNearestPoint calls
		// it first so the distance it hands out is current.
		double length = 0;
		TrackPoint prev = null;
		for (TrackPoint p : track.getPoints()) {
			if (prev != null) {
				length += prev.distanceTo(p);
			}
			// Cut to whole metres: 1234.9 m is stored as 1234.
			p.distanceFromStart = (int) length;
			prev = p;
		}
		return length;
	}

	/** The distance covered so far: the length. */
	public double getCoveredDistance() {
		return getLength();
	}

	/** Seconds from the first to the last timed point. */
	public long getDurationSeconds() {
		long first = 0, last = 0;
		for (TrackPoint p : track.getPoints()) {
			if (p.time > 0) {
				if (first == 0) {
					first = p.time;
				}
				last = p.time;
			}
		}
		// Only points with time above 0 count; with none or one such point the result is 0.
		// Example: 10 000 ms to 70 500 ms gives 60 s.
		return (last - first) / 1000;
	}

	/** Seconds spent moving (faster than half a metre a second between timed points). */
	public long getMovingTimeSeconds() {
		long moving = 0;
		TrackPoint prev = null;
		for (TrackPoint p : track.getPoints()) {
			// A step counts only when both ends are timed and time goes forward, which also keeps
			// the division below off zero.
			if (prev != null && p.time > prev.time && prev.time > 0) {
				long ms = p.time - prev.time;
				// Example: 10 m in 4000 ms is 2.5 m/s, above 0.5, so those 4 s count.
				if (prev.distanceTo(p) / (ms / 1000.0) > MOVING_SPEED) {
					moving += ms;
				}
			}
			prev = p;
		}
		return moving / 1000;
	}

	/**
	 * The average speed over the moving time, or with max the highest speed between two timed
	 * points, in km/h times ten.
	 */
	public double getSpeed(boolean max) {
		if (!max) {
			long seconds = getMovingTimeSeconds();
			// Metres per second times 36 is km/h times ten: 5 m/s gives 180, meaning 18.0 km/h.
			// The length includes standing steps, the seconds do not.
			return seconds > 0 ? getLength() / seconds * 36 : 0;
		}
		double best = 0;
		TrackPoint prev = null;
		for (TrackPoint p : track.getPoints()) {
			if (prev != null && prev.time > 0 && p.time > prev.time) {
				best = Math.max(best, prev.distanceTo(p) / ((p.time - prev.time) / 1000.0) * 36);
			}
			prev = p;
		}
		return best;
	}

	/** The sum of all climbs in metres. */
	public float getElevationGain() {
		return climb(true, false);
	}

	/** The sum of all descents in metres. */
	public float getElevationLoss() {
		return climb(false, false);
	}

	/** Seconds spent climbing (up) or descending. */
	public long getClimbSeconds(boolean up) {
		return (long) climb(up, true);
	}

	private float climb(boolean up, boolean time) {
		float sum = 0;
		TrackPoint prev = null;
		for (TrackPoint p : track.getPoints()) {
			if (prev != null) {
				float d = p.getAltitude() - prev.getAltitude();
				// Flat steps (d of 0) count for neither direction.
				if (up ? d > 0 : d < 0) {
					// For time, only a timed forward step adds its seconds; otherwise the absolute
					// height change is added.
					sum += time ? (p.time > prev.time && prev.time > 0 ? (p.time - prev.time) / 1000f : 0) : Math.abs(d);
				}
			}
			prev = p;
		}
		return sum;
	}

	/** The point nearest to the position (its distanceFromStart set), or null without points. */
	public TrackPoint findNearestPoint(Location2 position) {
		getLength();
		TrackPoint nearest = null;
		double best = Double.MAX_VALUE;
		for (TrackPoint p : track.getPoints()) {
			double d = p.distanceTo(position);
			// Strict less-than keeps the first of equally near points.
			if (d < best) {
				best = d;
				nearest = p;
			}
		}
		return nearest;
	}

	/** The distance along the track from its start to the point nearest the position (m). */
	public int getDistanceFromStart(Location2 position) {
		TrackPoint nearest = findNearestPoint(position);
		return nearest != null ? nearest.distanceFromStart : 0;
	}

	/** The summary of the segment: all the track's points are fed to it first. */
	public int getSummary(SegmentRef ref) {
		// Points go in by index, so repeated calls overwrite the same entries instead of adding
		// more.
		for (TrackPoint p : track.getPoints()) {
			ref.addPoint(p.getIndex(), p);
		}
		return ref.getSummary();
	}
}
