package fendelor.apps.common;

/**
 * How the map moves to a place.
 */
public enum MoveMode {
	/** The place becomes the map's centre. */
	CENTER
}
