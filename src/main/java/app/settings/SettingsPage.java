package app.settings;

/**
 * A plug-in's settings page; DEFAULT is the page of a plug-in with no settings of its own.
 */
public class SettingsPage implements Settings {
	/**
	 * Shared by every plug-in without settings of its own.
	 */
	public static final SettingsPage DEFAULT = new SettingsPage();
}
