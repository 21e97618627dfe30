package app.restaurant.core;

/**
 * The group a setting is listed under.
 */
public enum SettingGroup {
	/**
	 * Declaration order gives the ordinal and the compareTo order.
	 */
	WIDGETS, GENERAL, DISPLAY, TRACKS, STORAGE, DEFAULT
}
