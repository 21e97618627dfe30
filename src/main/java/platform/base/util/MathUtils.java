/*
 * Static integer helpers: the larger of two ints, and a double rounded to the nearest int.
 */
package platform.base.util;

/**
 * Integer helpers of the statistics.
 */
public final class MathUtils {

	private MathUtils() {
	}

	public static int max(int a, int b) {
		return Math.max(a, b);
	}

	public static int round(double value) {
		return (int) Math.round(value);
	}
}
