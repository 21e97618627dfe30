package app;

import app.settings.Settings;
import fendelor.apps.common.Application;

/**
 * A part of the program that joins it at start: the start's plug-in host calls onLoad with the
 * running program, where the plug-in adds its commands, and onUnload when the program closes.
 */
public interface AppPlugin {

	/**
	 * Throwing lets the plug-in report that it could not load.
	 */
	void onLoad(Application app) throws Exception;

	/**
	 * Called when the program closes. It declares no exceptions, so a plug-in handles its own
	 * failures here.
	 */
	void onUnload(Application app);

	String getName();

	/** The plug-in's settings page, or null. */
	Settings getSettings();
}
