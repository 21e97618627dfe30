package app.trackdata;

import app.restaurant.tracklog.TrackPoint;
import fendelor.map.descriptor.MapDescriptor;

/**
 * Helpers for track points.
 */
public class TrackUtils {

	/** Puts the point on the map: its pixel there, written into pixel (x, y) and the point. */
	public static int[] project(TrackPoint point, MapDescriptor map, int[] pixel) {
		if (map != null) {
			// Without a map, the point and the pixel are left unchanged.
			map.toPixelInto(point, pixel);
			point.moveTo(pixel[0], pixel[1]);
		}
		return pixel;
	}
}
