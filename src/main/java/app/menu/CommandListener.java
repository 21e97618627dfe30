package app.menu;

/**
 * Runs a command when it is chosen.
 */
public interface CommandListener {
	/**
	 * source is whatever Command.execute was given.
	 */
	void onExecute(Object source);
}
