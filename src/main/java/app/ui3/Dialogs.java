package app.ui3;

import app.ui.Condition;
import app.ui.DialogPanel;
import app.ui.DisplayController;
import app.ui.Item;
import app.ui.ItemListener;
import javax.microedition.midlet.MIDlet;
import shared.onyx.lang.StringTable;

/**
 * Messages to the user over the current screen, each with an OK button: information, results,
 * warnings and errors, and one whose button goes to a listener; and questions with Yes and No.
 */
public class Dialogs {

	/** The OK button of the messages. */
	public static final Item okItem = new Item(StringTable.okLabel, 4, 1);

	/** The buttons of a question. */
	public static final Item yesItem = new Item(StringTable.yesLabel, 4, 1);
	public static final Item noItem = new Item(StringTable.noLabel, 3, 2);

	public static DialogPanel showInfo(String title, String text) {
		return show(title, text, Condition.INFO, null);
	}

	public static DialogPanel showResult(String title, String text) {
		return show(title, text, Condition.CONFIRMATION, null);
	}

	public static DialogPanel showWarning(String title, String text) {
		return show(title, text, Condition.ALARM, null);
	}

	public static DialogPanel showError(String title, String text) {
		return show(title, text, Condition.ERROR, null);
	}

	/** A message whose OK button is passed to the listener. */
	public static DialogPanel show(String title, String text, ItemListener listener) {
		return show(title, text, Condition.INFO, listener);
	}

	/** A question with Yes and No buttons; the button chosen is passed to the listener. */
	public static DialogPanel showQuestion(String title, String text, ItemListener listener) {
		DialogPanel panel = new DialogPanel(title, text, null, Condition.CONFIRMATION);
		panel.setCallback(listener);
		panel.addButton(yesItem);
		panel.addButton(noItem);
		DisplayController.instance.showDisplayable2(panel, DisplayController.instance.getCurrentDisplayable());
		return panel;
	}

	/** Opens the web page (or other URL) in the app that shows it. */
	public static void openUrl(String url) {
		MIDlet.getInstance().openUrl(url);
	}

	private static DialogPanel show(String title, String text, Condition style, ItemListener listener) {
		DialogPanel panel = new DialogPanel(title, text, null, style);
		panel.setCallback(listener);
		panel.addButton(okItem);
		DisplayController.instance.showDisplayable2(panel, DisplayController.instance.getCurrentDisplayable());
		return panel;
	}
}
