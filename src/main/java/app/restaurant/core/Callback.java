package app.restaurant.core;

/**
 * Told that something has finished.
 */
public interface Callback {
	/**
	 * Called when the work has finished; no result or error is passed.
	 */
	void call();
}
