package app.ui3;

import app.fileio.ProgressListener;
import app.ui.Component;
import app.restaurant.core.AppLog;
import app.ui.Condition;
import app.ui.DialogPanel;
import app.ui.DisplayController;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.Model;
import javax.microedition.midlet.MIDlet;
import shared.onyx.lang.StringTable;

/**
 * Messages to the user over the current screen, each with an OK button: information, results,
 * warnings and errors, and one whose button goes to a listener; and questions, answered Yes or No.
 */
public class Dialogs {

	/** The OK button of the messages. */
	public static final Item okItem = new Item(StringTable.okLabel, 4, 1);

	/** The answers of a question. */
	public static final Item YES = new Item(StringTable.yesLabel, 4, 1);
	public static final Item NO = new Item(StringTable.noLabel, 3, 2);
	/** The same answers under the names some callers use. */
	public static final Item yesItem = YES;
	/**
	 * These are the same instances as YES and NO, so a listener's identity check matches either
	 * name.
	 */
	public static final Item noItem = NO;

	/** The button that closes a popup. */
	public static final Item CLOSE = new Item(StringTable.closeLabel, 3, 2);

	/** The buttons of a message with help. */
	public static final Item HELP_OPTION = new Item(StringTable.helpLabel, 5, 2);
	/**
	 * This is okItem itself, so a check with == sees either name.
	 */
	public static final Item OK_OPTION = okItem;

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

	/** A question whose answer, YES or NO, is passed to the listener. */
	public static DialogPanel showQuestion(String title, String text, ItemListener listener) {
		return show(title, text, Condition.CONFIRMATION, listener, YES, NO);
	}

	/** A message with the buttons given; the button chosen is passed to the listener. */
	public static DialogPanel showDialog(String title, String text, Item[] buttons, ItemListener listener) {
		return show(title, text, Condition.INFO, listener, buttons);
	}

	/** A message whose OK button is passed to the listener: the same as show. */
	public static DialogPanel showMessage(String title, String text, ItemListener listener) {
		return show(title, text, listener);
	}

	/** A question; YES runs the action, NO does nothing. */
	public static DialogPanel showYesNo(String title, String text, final Runnable onYes) {
		// The answer is compared by identity, so only the YES instance runs onYes. NO and any
		// other button do nothing. onYes must be non-null once YES is chosen.
		return showQuestion(title, text, (item, view) -> {
			if (item == YES) {
				onYes.run();
			}
		});
	}

	/**
	 * A form of the items with the buttons as its commands; the form closes and the listener
	 * hears the button chosen.
	 */
	public static Model showForm(String title, Component[] items, Object icon, final ItemListener listener, Object style, Item[] buttons) {
		final Model form = new Model(title);
		// items and buttons must be non-null arrays. Empty arrays give an empty form or no
		// commands.
		for (Component item : items) {
			form.append(item);
		}
		for (Item button : buttons) {
			form.addCommand(button);
		}
		// Every button hides the form before the listener hears it. A listener that wants the form
		// open again must show it again.
		form.setItemListener((item, view) -> {
			form.hide();
			listener.onItemAction(item, view);
		});
		AppMain.getDisplay().show(form);
		return form;
	}

	/** Shows the progress of a long file job in the map screen's busy mark. */
	public static ProgressListener getProgressHandler() {
		return new ProgressListener() {
			private String title = "";

			@Override
			public void start(String title, String text) {
				// The title is kept non-null because it is put before every status line.
				this.title = title == null ? "" : title;
				AppMain.showProgress(true, this.title + " " + (text == null ? "" : text));
			}

			@Override
			public void status(String text) {
				AppMain.showProgress(true, title + " " + text);
			}

			@Override
			public boolean isCancelled() {
				// These jobs can't be cancelled, so they always run to their end.
				return false;
			}

			@Override
			public void done() {
				AppMain.showProgress(false, "");
			}
		};
	}

	/** Shows the error with its cause's message. */
	public static DialogPanel showError(String title, Throwable error) {
		AppLog.warn(title, error);
		// Without a message this falls back to the throwable's toString, which is its class name
		// when the message is null. A null error shows as "null".
		return showError(title, error != null && error.getMessage() != null ? error.getMessage() : String.valueOf(error));
	}

	/** Shows a message with an OK button. */
	public static DialogPanel showMessage(String text) {
		return showInfo(StringTable.hintLabel, text);
	}

	/** Writes a failure to the log only. */
	public static void logError(String where, Exception error) {
		AppLog.error(where, error);
	}

	/** Opens the web page (or other URL) in the app that shows it. */
	public static void openUrl(String url) {
		MIDlet.getInstance().openUrl(url);
	}

	private static DialogPanel show(String title, String text, Condition style, ItemListener listener) {
		// Plain messages get the single OK button. A null listener means nothing hears it.
		return show(title, text, style, listener, okItem);
	}

	private static DialogPanel show(String title, String text, Condition style, ItemListener listener, Item... buttons) {
		DialogPanel panel = new DialogPanel(title, text, null, style);
		panel.setCallback(listener);
		for (Item button : buttons) {
			panel.addButton(button);
		}
		// The panel is shown together with the displayable current now.
		DisplayController.instance.showDisplayable2(panel, DisplayController.instance.getCurrentDisplayable());
		return panel;
	}
}
