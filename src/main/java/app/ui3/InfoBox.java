package app.ui3;

/**
 * A short message with its title and an OK button.
 */
public final class InfoBox {

	private InfoBox() {
	}

	/**
	 * The same as Dialogs.showInfo, without the panel.
	 */
	public static void show(String title, String text) {
		Dialogs.showInfo(title, text);
	}
}
