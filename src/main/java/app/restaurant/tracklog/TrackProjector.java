/*
 * Snaps every point of a source track onto the polyline of a target track and stores the results
 * in place of the originals. Each new point gets the closest position on a target segment and the
 * interpolated altitude, and keeps the old point's time, heart rate, name and flags. Part starts
 * stay at the same indices because the point count never changes.
 */
package app.restaurant.tracklog;

/**
 * Lays one track onto another: each point of the source is moved onto the nearest place on the
 * target's lines (between two neighbouring target points), keeping its time, heart rate, name.
 */
public final class TrackProjector {

	private TrackProjector() {
	}

	public static void project(Track source, Track target) {
		if (target.getPointCount() == 0) {
			return;
		}
		// Locks the same monitor as Track's synchronized methods, so no append or remove runs
		// during the replacement.
		synchronized (source) {
			for (int i = 0; i < source.getPointCount(); i++) {
				TrackPoint p = source.getPoint(i);
				TrackPoint q = nearestOnTrack(p, target);
				q.time = p.time;
				q.heartRate = p.heartRate;
				source.getNodes().setElementAt(q, i);
				q.index = i;
			}
		}
		// The map is cleared and the revision raised; the new points keep pixel -1.
		source.setMap(null);
	}

	private static TrackPoint nearestOnTrack(TrackPoint p, Track target) {
		double bestD = Double.MAX_VALUE;
		double lat = 0, lon = 0;
		float alt = 0;
		int n = target.getPointCount();
		// With a single-point target the loop runs once with a equal to b, so len is 0, t is 0,
		// and p moves onto that point.
		for (int i = 0; i < Math.max(1, n - 1); i++) {
			TrackPoint a = target.getPoint(i);
			TrackPoint b = target.getPoint(Math.min(i + 1, n - 1));
			// Longitude is scaled by the cosine of a's latitude, so the squared distances are only
			// compared with each other.
			double scale = Math.cos(Math.toRadians(a.getLatitude()));
			double ax = a.getLongitude() * scale, ay = a.getLatitude();
			double bx = b.getLongitude() * scale, by = b.getLatitude();
			double px = p.getLongitude() * scale, py = p.getLatitude();
			double dx = bx - ax, dy = by - ay;
			double len = dx * dx + dy * dy;
			// t is clamped to 0..1, so the foot stays on the segment: for a=(0,0), b=(1,0) and
			// p=(2,1), t=2 becomes 1 and the foot is b.
			double t = len > 0 ? Math.max(0, Math.min(1, ((px - ax) * dx + (py - ay) * dy) / len)) : 0;
			double cx = ax + t * dx, cy = ay + t * dy;
			double d = (px - cx) * (px - cx) + (py - cy) * (py - cy);
			if (d < bestD) {
				bestD = d;
				lat = cy;
				lon = cx / scale;
				alt = (float) (a.getAltitude() + t * (b.getAltitude() - a.getAltitude()));
			}
		}
		return new TrackPoint(lat, lon, alt, p.getFullName(), p.getFlags());
	}
}
