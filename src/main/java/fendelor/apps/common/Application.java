package fendelor.apps.common;

import javax.microedition.midlet.MIDlet;

import app.account.AccountManager;
import app.restaurant.fileio.PathMapper;

/**
 * The running program as its parts (the plug-ins among them) reach it.
 */
public interface Application extends PathMapper {

	void showError(ErrorInfo info);

	/** The main screen, with its menus. */
	Gui getScreen();

	/** A folder of the program: "app" is the data folder, any other name a folder in it. */
	String getProperty(String name);

	/** What opens web pages. */
	MIDlet getBrowser();

	EventBus getEventBus();

	/** The user's account, for the services that need a login. */
	AccountManager accountManager();

	/** Whether the network may be used now. */
	boolean isOnline();

	/** Takes a file away that a sync replaces or deletes. */
	void recycle(String file);
}
