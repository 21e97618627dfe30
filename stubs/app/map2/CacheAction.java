package app.map2;

/**
 * Bridge until the map layer's part lands: what a cache task does to a map's files.
 */
public enum CacheAction {
	Delete, ClearCache
}
