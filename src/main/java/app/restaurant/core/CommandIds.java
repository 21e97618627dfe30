package app.restaurant.core;

import shared.onyx.lang.StringTable;

/**
 * The ids of the commands the plug-ins add to the program's menus; a command shows its id's text.
 */
public final class CommandIds {
	/** The main menu's overlay form. */
	public static final String OVERLAY_COMMAND = StringTable.overlaysLabel;
	/** The menu registry's switch that turns the overlays off and on. */
	public static final String TOGGLE_OVERLAY = StringTable.overlayToggle;
	/** The history of the places chosen. */
	public static final String HISTORY_OWN = StringTable.historyLabel;
	/** The history of the tracks shown. */
	public static final String HISTORY_ALL = StringTable.trackHistoryLabel;

	/**
	 * Holds only constants. Each id is the display text itself, so changing a text changes the id.
	 */
	private CommandIds() {
	}
}
