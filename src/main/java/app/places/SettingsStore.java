package app.places;

import app.core.Settings;

/**
 * Keeps the map's settings (MapSettings) in the program's settings.
 */
public class SettingsStore {
	static final String ROTATION_MODE = "map.rotation_mode";
	static final String AUTO_CENTER = "map.auto_center";

	/** Writes the map's settings. */
	public static void save() {
		Settings settings = Settings.getInstance();
		if (settings != null) {
			// Stored as text; getInt reads them back as numbers.
			settings.putString(ROTATION_MODE, String.valueOf(MapSettings.rotationMode));
			settings.putString(AUTO_CENTER, MapSettings.isAutoCenter() ? "1" : "0");
		}
	}

	/** A stored number, or the default before the settings are loaded or set. */
	static int getInt(String key, int defaultValue) {
		Settings settings = Settings.getInstance();
		// A missing key, or settings not loaded yet, gives the default.
		return settings != null && settings.containsKey(key) ? settings.getInt(key) : defaultValue;
	}
}
