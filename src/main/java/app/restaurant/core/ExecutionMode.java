package app.restaurant.core;

/**
 * How scheduled work runs: IMMEDIATE on the calling thread, DEFAULT on the background worker.
 */
public enum ExecutionMode {
	/**
	 * DEFAULT queues in order on the worker; IMMEDIATE blocks the caller.
	 */
	DEFAULT, IMMEDIATE
}
