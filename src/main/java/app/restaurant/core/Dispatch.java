package app.restaurant.core;

/**
 * Where a piece of work runs: FOREGROUND on the UI thread (at once when already there), BACKGROUND
 * on the scheduler's threads.
 */
public enum Dispatch {
	/**
	 * FOREGROUND asked for on the UI thread runs synchronously; otherwise it is posted.
	 */
	FOREGROUND, BACKGROUND
}
