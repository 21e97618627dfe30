package fendelor.apps.common;

import javax.microedition.midlet.MIDlet;

import app.boundary.Location2;
import app.history.History;
import app.menu.MenuRegistry;
import app.restaurant.core.events.HandlerList;

/**
 * The running program as its parts (the plug-ins among them) reach it.
 */
public interface Application {

	void showError(ErrorInfo info);

	/** The main screen, with its menus. */
	Gui getScreen();

	/** A folder of the program: "app" is the data folder, any other name a folder in it. */
	String getProperty(String name);

	/** What opens web pages. */
	MIDlet getBrowser();

	/** The switches of the plug-ins, which the quick commands menu lists. */
	MenuRegistry getMenuRegistry();

	/** Each new position (of the GPS). */
	HandlerList<Location2> getLocationEvents();

	/** The places chosen, newest first. */
	History getHistory();

	/** The tracks shown, newest first. */
	History getTracks();
}
