package platform.core.track;

import app.restaurant.tracklog.Track;
import platform.base.track.TrackStatistics;

/**
 * The figures of a track taken at one moment: its climbs (stats) and highest altitude.
 */
public class TrackSample {
	public final Track track;
	public final Stats stats;
	private final float maxAltitude;

	public TrackSample(Track track) {
		this.track = track;
		TrackStatistics s = track.statistics;
		// All four figures are worked out now from the track's points; points added later do not
		// change this sample.
		this.stats = new Stats(s.getElevationGain(), s.getElevationLoss(), s.getClimbSeconds(true), s.getClimbSeconds(false));
		// 0 for a track without points.
		this.maxAltitude = track.getMaxAltitude();
	}

	/** The sample of the track, or null for no track. */
	public static TrackSample of(Track track) {
		// Null in, null out, so callers can pass a missing track.
		return track != null ? new TrackSample(track) : null;
	}

	public float getMaxAltitude() {
		return maxAltitude;
	}

	/** Ascent and descent in metres and the seconds spent on them. */
	public static class Stats {
		public final float ascent;
		public final float descent;
		/**
		 * Whole seconds, cut from the summed climb time.
		 */
		private final long ascentTime;
		private final long descentTime;

		Stats(float ascent, float descent, long ascentTime, long descentTime) {
			this.ascent = ascent;
			this.descent = descent;
			this.ascentTime = ascentTime;
			this.descentTime = descentTime;
		}

		public float getAscent() {
			return ascent;
		}

		public float getDescent() {
			return descent;
		}

		public long getAscentTime() {
			return ascentTime;
		}

		public long getDescentTime() {
			return descentTime;
		}
	}
}
