package app.map2;

import java.util.Arrays;

import app.core.Settings;

/**
 * The overlays drawn over the map: their file names in drawing order, kept in the settings.
 */
public class MapRegistry {
	private static final MapRegistry instance = new MapRegistry();

	public static MapRegistry getInstance() {
		return instance;
	}

	public String[] getOverlayFiles() {
		String stored = Settings.getInstance().getString("overlays");
		return stored == null || stored.length() == 0 ? new String[0] : stored.split("\n");
	}

	/**
	 * Sets the overlays; true when they changed (or with force). The map is drawn anew by the
	 * caller.
	 */
	public boolean setOverlayFiles(String[] files, boolean force) {
		if (!force && Arrays.equals(files, getOverlayFiles())) {
			return false;
		}
		Settings.getInstance().putString("overlays", String.join("\n", files));
		return true;
	}
}
