package fendelor.apps.common;

import app.core.Settings;
import app.map2.MapConstants.MapType;

/**
 * What the program keeps across a restart about the maps: the last map opened of each type.
 */
public class ApplicationState {

	/** A map opened: its id. */
	public static class MapState {
		public final int mMapId;

		MapState(int mapId) {
			this.mMapId = mapId;
		}
	}

	/** The last map of the type, or null when none was opened. */
	public MapState getLastOpenedMapByType(MapType type) {
		String id = Settings.getInstance().getString(key(type));
		return id == null ? null : new MapState(Integer.parseInt(id));
	}

	public void setLastOpenedMap(MapType type, int mapId) {
		Settings.getInstance().putString(key(type), String.valueOf(mapId));
	}

	private static String key(MapType type) {
		return "map.last." + type.name();
	}
}
