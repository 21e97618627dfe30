package core.lib.util;

/**
 * Bridge until the map layer's part lands: the pools work is posted to.
 */
public enum Pools {
	BACKGROUND
}
