package platform.base.track;

import app.boundary.Location2;

/**
 * A track's point as the statistics read it: a location with its time (ms, 0 when unknown),
 * the heart rate read there (0 when none), its index in the track and its distance along the
 * track from the start (m).
 */
public class TrackPoint extends Location2 {
	/**
	 * Milliseconds; steps from or to an untimed point (0) are left out of speeds and moving time.
	 */
	public long time;
	public int heartRate;
	public int index;
	/**
	 * Whole metres, written by TrackStatistics.getLength.
	 */
	public int distanceFromStart;

	public TrackPoint(double latitude, double longitude, float altitude) {
		super(latitude, longitude, altitude);
	}

	public int getHeartRate() {
		return heartRate;
	}

	public int getIndex() {
		return index;
	}
}
