package app.places;

/**
 * How the map is turned on the screen: the orientation code (0 north up, 3 turned by 180
 * degrees, 5 and 6 a quarter turn left or right) and whether turning with the heading is on.
 */
public class PlaceState {
	private static int orientation;
	private static boolean rotationEnabled;

	public static int getOrientation() {
		return orientation;
	}

	public static void setOrientation(int code) {
		// Any int is stored; the codes in the class comment are not checked.
		orientation = code;
	}

	public static void setRotationEnabled(boolean enabled) {
		rotationEnabled = enabled;
	}
}
