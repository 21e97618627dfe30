package app.places;

import app.boundary.Location2;
import platform.base.gps.Packet;

/**
 * The climb speed (m/h) over the last readings: the least-squares slope of altitude over time,
 * in a window of the given size; climbs steeper than the limit (m/min) count as noise.
 */
public class SlopeTracker {
	private final long[] times;
	private final float[] altitudes;
	private final float limit;
	private int count;
	private int next;
	private float slope;

	public SlopeTracker(int window, float limit) {
		times = new long[window];
		altitudes = new float[window];
		this.limit = limit;
	}

	public void update(Packet packet) {
		Location2 location = packet.getLocation();
		if (location == null) {
			return;
		}
		// Wall-clock time of arrival, not the fix's time.
		times[next] = System.currentTimeMillis();
		altitudes[next] = location.getAltitude();
		// A ring buffer: once full, each reading overwrites the oldest.
		next = (next + 1) % times.length;
		count = Math.min(count + 1, times.length);
		slope = compute();
	}

	private float compute() {
		if (count < 2) {
			return 0;
		}
		double mt = 0, ma = 0;
		for (int i = 0; i < count; i++) {
			// Times in hours, so the slope comes out in metres per hour.
			mt += times[i] / 3600000.0;
			ma += altitudes[i];
		}
		mt /= count;
		ma /= count;
		double num = 0, den = 0;
		for (int i = 0; i < count; i++) {
			double dt = times[i] / 3600000.0 - mt;
			num += dt * (altitudes[i] - ma);
			den += dt * dt;
		}
		// All readings at the same time give den 0 and so slope 0.
		double s = den > 0 ? num / den : 0;
		// limit is in m/min, so times 60 for m/h: a limit of 20 zeroes slopes steeper than 1200
		// m/h.
		return Math.abs(s) > limit * 60 ? 0 : (float) s;
	}

	/** The climb speed in m/h (0 with fewer than two readings). */
	public float getSlope() {
		return slope;
	}
}
