package modules.projection;

import app.boundary.Location2;

/**
 * A section of a map image with its reference points: point 0 is the top left, point 1 the top
 * right and point 2 the bottom right corner of the section. Projections interpolate between the
 * points 0 and 2.
 */
public class RefSection {
	public final RefPoint[] points;

	public RefSection(int[] xs, int[] ys, Location2[] locations) {
		// One point per location; xs and ys must be at least as long as locations.
		points = new RefPoint[locations.length];
		for (int i = 0; i < points.length; i++) {
			points[i] = new RefPoint(xs[i], ys[i], locations[i]);
		}
	}

	/** Reads the form toString writes: the points separated by ';', each "x,y,lat,lon". */
	public RefSection(String text) {
		// split drops trailing empty parts, so a trailing ';' does no harm.
		String[] parts = text.split(";");
		// Points 0 to 2 are the corners; more points are kept as given.
		if (parts.length < 3) {
			throw new IllegalArgumentException("A reference section needs three points: " + text);
		}
		points = new RefPoint[parts.length];
		for (int i = 0; i < parts.length; i++) {
			points[i] = new RefPoint(parts[i]);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < points.length; i++) {
			if (i > 0) {
				sb.append(';');
			}
			// Each point in its own "x,y,lat,lon" form, which the string constructor reads back.
			sb.append(points[i]);
		}
		return sb.toString();
	}
}
