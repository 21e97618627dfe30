package fendelor.apps.common;

import javax.microedition.midlet.MIDlet;

import app.account.AccountManager;
import app.restaurant.fileio.PathMapper;
import app.boundary.Location2;
import app.history.History;
import app.menu.MenuRegistry;
import app.restaurant.core.events.HandlerList;

/**
 * The running program as its parts (the plug-ins among them) reach it.
 */
public interface Application extends PathMapper {

	/**
	 * Shows the error to the user; isFatal marks work that cannot go on.
	 */
	void showError(ErrorInfo info);

	/** The main screen, with its menus. */
	Gui getScreen();

	/** A folder of the program: "app" is the data folder, any other name a folder in it. */
	String getProperty(String name);

	/** What opens web pages. */
	MIDlet getBrowser();

	/**
	 * The bus on which the program's events are sent.
	 */
	EventBus getEventBus();

	/** The user's account, for the services that need a login. */
	AccountManager accountManager();

	/** Whether the network may be used now. */
	boolean isOnline();

	/** Takes a file away that a sync replaces or deletes. */
	void recycle(String file);

	/** The switches of the plug-ins, which the quick commands menu lists. */
	MenuRegistry getMenuRegistry();

	/** Each new position (of the GPS). */
	HandlerList<Location2> getLocationEvents();

	/** The places chosen, newest first. */
	History getHistory();

	/** The tracks shown, newest first. */
	History getTracks();

	/** The folder of that name in the data folder (see getProperty). */
	default String getDirectory(String name) {
		// Same as getProperty, so "app" gives the data folder itself.
		return getProperty(name);
	}

	/** Whether an opened map is checked against the map server's copy. */
	boolean isAutoUpdateEnabled();
}
