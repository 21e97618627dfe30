package app.tracks.menu;

/**
 * The menus of the tracks.
 */
public enum MenuId {
	/** The menu of a track file in the file browser. */
	OpenTrackMenu
}
