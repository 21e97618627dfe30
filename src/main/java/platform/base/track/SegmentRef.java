package platform.base.track;

import java.util.TreeMap;

import app.boundary.Location2;
import platform.base.route.segment.Segment;

/**
 * The points of a segment seen so far, by index, and their summary: the gradient (per mille)
 * over the last 200 m of them.
 */
public class SegmentRef {
	private static final double WINDOW = 200;

	public final Segment segment;
	private final TreeMap<Integer, Location2> points = new TreeMap<>();

	public SegmentRef(Segment segment) {
		this.segment = segment;
	}

	public void addPoint(int index, Location2 point) {
		// A point at an index already present replaces the older one.
		points.put(index, point);
	}

	/** Climb per distance in per mille over the last 200 m (0 with under two points). */
	public int getSummary() {
		Location2 last = null, first = null;
		double distance = 0;
		// Walks from the highest index down, summing step lengths, and stops at the first point
		// that brings the sum to 200 m or more.
		for (Location2 p : points.descendingMap().values()) {
			if (last == null) {
				last = p;
			} else {
				distance += p.distanceTo(first != null ? first : last);
				first = p;
				if (distance >= WINDOW) {
					break;
				}
			}
		}
		if (first == null || distance <= 0) {
			return 0;
		}
		// Example: newest at 110 m, oldest used at 100 m, 300 m of steps between: 10 / 300 * 1000
		// = 33 per mille.
		return (int) Math.round((last.getAltitude() - first.getAltitude()) / distance * 1000);
	}
}
