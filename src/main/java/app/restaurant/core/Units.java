package app.restaurant.core;

/**
 * Rounding of shown values.
 */
public final class Units {

	private Units() {
	}

	/** The nearest whole number. */
	public static long round(double value) {
		// Math.round rounds halves up: 2.5 gives 3, -2.5 gives -2.
		return Math.round(value);
	}
}
