package app.restaurant.core;

/**
 * Where posted work runs: on the background thread or the UI thread.
 */
public enum TaskQueue {
	/**
	 * UI goes through AppMain.post; BACKGROUND goes to the Scheduler's worker.
	 */
	BACKGROUND, UI
}
