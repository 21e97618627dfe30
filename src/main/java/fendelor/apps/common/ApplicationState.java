package fendelor.apps.common;

import app.boundary.Location2;
import app.core.Settings;
import app.map2.MapConstants.MapType;
import app.map2.MapSnapshot;

/**
 * What the program keeps across a restart about the maps: the last map opened of each type and
 * the view of the map shown last.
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
		// parseInt throws if the stored value is not a number.
		return id == null ? null : new MapState(Integer.parseInt(id));
	}

	public void setLastOpenedMap(MapType type, int mapId) {
		Settings.getInstance().putString(key(type), String.valueOf(mapId));
	}

	private static String key(MapType type) {
		// A map of type MAP_TYPE_2D is kept under the key "map.last.MAP_TYPE_2D".
		return "map.last." + type.name();
	}

	/** Keeps the view: "resolution;rotation;following;autoCenter;lat,lon". */
	public void setLastView(MapSnapshot view) {
		// A view is stored as e.g. "0.5;90.0;true;false;47.1,8.5". Without a centre the last field
		// is empty.
		Settings.getInstance().putString("map.view", view.resolution + ";" + view.rotation + ";" + view.following + ";"
				+ view.autoCenter + ";" + (view.center != null ? view.center.getLatitude() + "," + view.center.getLongitude() : ""));
	}

	/** The view kept, or an empty one (nothing set) when none was kept. */
	public MapSnapshot getLastView() {
		MapSnapshot view = new MapSnapshot();
		String kept = Settings.getInstance().getString("map.view");
		if (kept != null) {
			// The -1 limit keeps a trailing empty field, so a view without a centre still splits
			// into five parts.
			String[] parts = kept.split(";", -1);
			view.resolution = Double.parseDouble(parts[0]);
			view.rotation = Float.parseFloat(parts[1]);
			view.following = Boolean.parseBoolean(parts[2]);
			view.autoCenter = Boolean.parseBoolean(parts[3]);
			view.center = parts[4].isEmpty() ? null : new Location2(parts[4]);
		}
		return view;
	}
}
