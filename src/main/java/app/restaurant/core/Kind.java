package app.restaurant.core;

/**
 * The kind of thread work runs on: the UI thread or the background worker.
 */
public enum Kind {
	/**
	 * ExecutorFactory hands work of either kind to the background worker.
	 */
	MAIN, WORKER
}
