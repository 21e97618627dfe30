package app.map2;

import app.fileio.MapCacheManager;
import fendelor.map.descriptor.BaseMap;

/**
 * The files of a map as a CacheTask works on them: a map (its map file, whose folder holds its
 * tiles) or a plain file ("raw", worked on by itself).
 */
public class MapSource {
	private final BaseMap map;
	private final String path;

	public MapSource(BaseMap map) {
		this.map = map;
		// The map file is read once here.
		this.path = map.getMapFile();
	}

	public MapSource(String path) {
		// A null map is what marks the source as raw.
		this.map = null;
		this.path = path;
	}

	/** The map file, or the plain file. */
	public String getPath() {
		return path;
	}

	public boolean isRaw() {
		return map == null;
	}

	/** The map, null for a plain file. */
	public BaseMap getDescriptor() {
		return map;
	}

	/** Whether a cached copy stands in for the map's folder or the file. */
	public boolean isCached() {
		// A map's cache is keyed by its folder, where its tiles are. A plain file's cache is keyed
		// by its own path.
		return MapCacheManager.lookup(map != null ? map.directory : path) != null;
	}
}
