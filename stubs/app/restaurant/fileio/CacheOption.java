package app.restaurant.fileio;

/**
 * Bridge until the map layer's part lands: a file job's option to clear a cache.
 */
public class CacheOption {
}
