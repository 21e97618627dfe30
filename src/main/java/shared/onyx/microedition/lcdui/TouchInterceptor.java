package shared.onyx.microedition.lcdui;

/**
 * Sees the taps on the screen before its layers do; true keeps a tap from them.
 */
public interface TouchInterceptor {
	/**
	 * Return false to let the layers see the tap at x, y.
	 */
	boolean tap(int x, int y);
}
