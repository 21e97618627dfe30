package app.restaurant.core;

/**
 * Runs work off the UI thread.
 */
public final class BackgroundTasks {

	private BackgroundTasks() {
	}

	/**
	 * Queued on the Scheduler's single worker, after any work scheduled earlier.
	 */
	public static void execute(Runnable work) {
		Scheduler.schedule(work, ExecutionMode.DEFAULT);
	}
}
