package fendelor.apps.common;

import javax.microedition.midlet.MIDlet;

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

	/** The folder of that name in the data folder (see getProperty). */
	default String getDirectory(String name) {
		return getProperty(name);
	}

	/** The program's event bus. */
	EventBus getEventBus();

	/** Whether an opened map is checked against the map server's copy. */
	boolean isAutoUpdateEnabled();
}
