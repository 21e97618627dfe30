package core.lib.util;

/**
 * Shows short messages to the user.
 */
public interface MessageDisplay {
	/**
	 * Shows the text to the user; how it is shown is up to the implementation.
	 */
	void showMessage(String text);
}
