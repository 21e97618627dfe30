package app.places;

/**
 * How the map follows the position: whether it centres itself on it (auto centre), how it
 * turns (rotation mode 0 north up, 1 with the heading) and the track mode (0 no track followed).
 * SettingsStore keeps them across restarts.
 */
public class MapSettings {
	/**
	 * Read once when the class loads; settings not loaded by then give the defaults.
	 */
	public static int rotationMode = SettingsStore.getInt(SettingsStore.ROTATION_MODE, 0);
	private static boolean autoCenter = SettingsStore.getInt(SettingsStore.AUTO_CENTER, 0) != 0;
	/**
	 * Not stored: resets to 0 on each start.
	 */
	private static int trackMode;

	public static boolean isAutoCenter() {
		return autoCenter;
	}

	public static void setAutoCenter(boolean on) {
		autoCenter = on;
	}

	public static void setTrackMode(int mode) {
		trackMode = mode;
	}

	public static int getTrackMode() {
		return trackMode;
	}

	/** The signed difference (-180 to 180) that turns from the first angle to the second. */
	public static int angleDiff(int from, int to) {
		// angleDiff(350, 10) is 20, angleDiff(10, 350) is -20; exactly 180 stays 180.
		int d = ((to - from) % 360 + 360) % 360;
		return d > 180 ? d - 360 : d;
	}

	/**
	 * The angle turned from current towards target by at most maxStep degrees the shorter way;
	 * current when there is no target (-1).
	 */
	public static int smoothRotation(int maxStep, int current, int target) {
		// Any negative target means no target.
		if (target < 0) {
			return current;
		}
		int d = angleDiff(current, target);
		d = Math.max(-maxStep, Math.min(maxStep, d));
		// smoothRotation(10, 350, 20): the difference 30 is cut to 10, giving 0.
		return ((current + d) % 360 + 360) % 360;
	}
}
