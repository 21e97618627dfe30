package app.restaurant.core;

/**
 * Work the Scheduler can run with a given execution mode.
 */
public interface Schedulable extends Runnable {

	/**
	 * The Scheduler passes the mode the work was scheduled with and ignores the result.
	 */
	boolean runWith(ExecutionMode mode);
}
