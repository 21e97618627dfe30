package app.restaurant.fileio;

/**
 * Makes a FileJob clear a map's cache: it takes the files kept of the map (its tiles) and leaves
 * the map's own files (the ".mf" and map files).
 */
public class CacheOption {

	/** Whether the file (by name) belongs to the cache. */
	public boolean accepts(String name) {
		// Keeps ".mf" files and map files; every other file counts as cache.
		return !name.endsWith(".mf") && !name.endsWith(fendelor.map.descriptor.MapDescriptor.MAP_FILE_SUFFIX);
	}
}
