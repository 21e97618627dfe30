package app.fileio;

import app.core.Settings;
import app.restaurant.core.QueryMap;

/**
 * Keeps where maps and map files are cached: a table from a map's path (or address) to the local
 * copy that stands in for it, kept in the settings under "map.cache" across restarts.
 */
public class MapCacheManager {
	private static final String KEY = "map.cache";
	private static MapCacheManager instance;

	private final QueryMap cached;

	private MapCacheManager() {
		Settings settings = Settings.getInstance();
		cached = new QueryMap(settings == null ? null : settings.getString(KEY));
	}

	public static synchronized MapCacheManager getInstance() {
		if (instance == null) {
			instance = new MapCacheManager();
		}
		return instance;
	}

	/** The local copy that stands in for path, or null when there is none. */
	public static String lookup(String path) {
		return path == null ? null : getInstance().cached.getString(path);
	}

	/** Forgets every cached copy. */
	public synchronized void clear() {
		cached.clear();
		save();
	}

	private void save() {
		if (Settings.getInstance() != null) {
			Settings.getInstance().putString(KEY, cached.toString());
		}
	}
}
