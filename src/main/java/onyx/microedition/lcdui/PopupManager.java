package onyx.microedition.lcdui;

import app.ui.Bitmap2;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui3.Dialogs;

/**
 * Shows popups over the current screen: a title, a text and buttons, the one chosen going to the
 * listener.
 */
public class PopupManager {

	/**
	 * One manager shared by the whole program.
	 */
	private static final PopupManager instance = new PopupManager();

	public static PopupManager getInstance() {
		return instance;
	}

	public void show(String title, String text, Bitmap2 icon, Item[] buttons, ItemListener listener) {
		Dialogs.showDialog(title, text, buttons, listener);
	}
}
