package app.places;

/**
 * The heading in degrees (0 north, clockwise): the compass's, or the direction of the last move.
 */
public final class CompassHeading {
	/**
	 * volatile, so readers on other threads see the last heading written.
	 */
	private static volatile int heading;

	private CompassHeading() {
	}

	public static int getHeading() {
		return heading;
	}

	public static void setHeading(int degrees) {
		// Folded into 0 to 359: -90 becomes 270, 725 becomes 5.
		heading = ((degrees % 360) + 360) % 360;
	}
}
