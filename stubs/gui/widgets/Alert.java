package gui.widgets;

import app.ui3.Dialogs;

/**
 * Bridge until the map layer's part lands: messages over the screen.
 */
public class Alert {

	public static void show(String title, String text) {
		Dialogs.showInfo(title, text);
	}
}
