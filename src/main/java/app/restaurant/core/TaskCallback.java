package app.restaurant.core;

/**
 * Hears that a task ended, with what went wrong (null when it succeeded).
 */
public interface TaskCallback {
	/**
	 * From executeWithCallback, called on the UI thread; error is null on success.
	 */
	void onTaskDone(NamedTask task, Throwable error);
}
