package app.restaurant.core;

import app.ui.DisplayController;

/**
 * Runs the program's tasks: a Task prepares on the calling thread, does its work (init) in the
 * background and completes on the UI thread; a NamedTask runs in the background and its callback
 * hears the end on the UI thread.
 */
public final class TaskRunner {

	private TaskRunner() {
	}

	public static void execute(Task task) {
		task.run();
		// run comes first, then reschedule, both on the calling thread.
		task.reschedule();
	}

	/** The same as execute. */
	public static void start(Task task) {
		execute(task);
	}

	public static void executeWithCallback(final NamedTask task, final TaskCallback callback) {
		Scheduler.schedule(new Runnable() {
			@Override
			public void run() {
				Throwable error = null;
				try {
					// Throwables, not just Exceptions, are caught, so the callback always hears
					// the end.
					task.execute();
				} catch (Throwable e) {
					AppLog.error(task.getName(), e);
					error = e;
				}
				if (callback != null) {
					final Throwable failure = error;
					// The callback is posted to the UI thread after the failure has been logged.
					DisplayController.instance.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							callback.onTaskDone(task, failure);
						}
					});
				}
			}
		}, ExecutionMode.DEFAULT);
	}
}
