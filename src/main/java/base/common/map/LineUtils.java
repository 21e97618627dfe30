package base.common.map;

/**
 * Screen line helpers.
 */
public class LineUtils {

	/** The direction from (x1, y1) to (x2, y2) in degrees, 0 to the right, turning clockwise. */
	public static int angle(int x1, int y1, int x2, int y2) {
		int degrees = (int) Math.round(Math.toDegrees(Math.atan2(y2 - y1, x2 - x1)));
		// atan2 gives -180 to 180, which this maps to 0 to 359. For example, (0,0) to (0,-1) gives
		// -90, which becomes 270. A value rounded to 360 becomes 0.
		return (degrees + 360) % 360;
	}
}
