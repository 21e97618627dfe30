package gui.map;

import app.core.Settings;

/**
 * The map screen's view settings: heading up (the map turns with the device), the rotation
 * chosen, and whether alarms sound.
 */
public class MapSettings {

	public static void setHeadingUp(boolean headingUp) {
		// Kept as the text "true" or "false".
		Settings.getInstance().putString("map.headingup", String.valueOf(headingUp));
	}

	public static void setRotation(int degrees) {
		Settings.getInstance().putString("map rotation", String.valueOf(degrees));
	}

	public static boolean isSoundEnabled() {
		// Sound is on unless the setting says otherwise.
		return Settings.getInstance().getBoolean("map.sound", true);
	}
}
