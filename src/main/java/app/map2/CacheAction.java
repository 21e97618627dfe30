package app.map2;

/**
 * What a CacheTask does with a map's files: delete them, or clear the map's cache (the tiles
 * kept of an online map).
 */
public enum CacheAction {
	/**
	 * MapListPanel uses Delete for the offline maps command and ClearCache for the net maps
	 * command.
	 */
	Delete, ClearCache
}
