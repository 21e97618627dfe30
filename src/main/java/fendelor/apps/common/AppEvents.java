package fendelor.apps.common;

/**
 * The events of the file dialogs: a file dialog is about to show (data: the dialog) and a file
 * was chosen in one (data: its path; a listener that opens it consumes the event).
 */
public final class AppEvents {
	/**
	 * These are shared kinds; a dispatch sends a copy made with newEvent.
	 */
	public static final AppEvent FILE_DIALOG = new AppEvent("file dialog");
	public static final AppEvent FILE_SELECTED = new AppEvent("file selected");

	private AppEvents() {
	}
}
