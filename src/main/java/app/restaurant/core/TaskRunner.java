package app.restaurant.core;

/**
 * Runs a Task through its steps: prepare at once on the calling thread, init on the Scheduler's
 * worker, then complete on the UI thread.
 */
public final class TaskRunner {

	private TaskRunner() {
	}

	public static void execute(Task task) {
		task.run();
		task.reschedule();
	}
}
