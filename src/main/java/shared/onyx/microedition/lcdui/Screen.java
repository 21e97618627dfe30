package shared.onyx.microedition.lcdui;

/**
 * A screen that is let go of when it closes.
 */
public interface Screen {
	/**
	 * Lets go of what the screen holds, once it closes.
	 */
	void dispose();
}
