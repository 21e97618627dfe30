package app.restaurant.core;

/**
 * Told when a piece of work has been done.
 */
public interface DoneCallback {

	/**
	 * Called when the work is done; carries no result or error.
	 */
	void onDone();
}
