package app.restaurant.core;

/**
 * Number helpers the program calls by these names (the J2ME platform it came from had no
 * Math.atan, exp or log).
 */
public final class MathUtils {

	private MathUtils() {
	}

	public static double atan(double value) {
		return Math.atan(value);
	}

	public static double exp(double value) {
		return Math.exp(value);
	}

	/** Natural logarithm. */
	public static double ln(double value) {
		return Math.log(value);
	}

	public static double abs(double value) {
		return Math.abs(value);
	}

	public static float abs(float value) {
		return Math.abs(value);
	}

	public static double max(double a, double b) {
		return Math.max(a, b);
	}

	/** Rounds half up to the nearest integer. */
	public static int round(double value) {
		// Halves round up, negatives too: 2.5 gives 3, -2.5 gives -2.
		return (int) Math.floor(value + 0.5);
	}

	/** Distance in pixels between two points. */
	public static int distance(int x1, int y1, int x2, int y2) {
		// Squares are taken in double, so far-apart points don't overflow int. The result is
		// truncated; e.g. (0,0) to (3,4) gives 5.
		return (int) Math.sqrt((double) (x2 - x1) * (x2 - x1) + (double) (y2 - y1) * (y2 - y1));
	}
}
