package app.restaurant.core;

import app.ui3.AppMain;

/**
 * Starts the program's tasks and posts work to a queue.
 */
public final class Tasks {

	private Tasks() {
	}

	/** Runs the task: its work in the background, its end on the UI thread. */
	public static void start(Task task) {
		TaskRunner.execute(task);
	}

	public static void post(Runnable work, TaskQueue queue) {
		if (queue == TaskQueue.UI) {
			AppMain.post(work);
		} else {
			Scheduler.schedule(work, ExecutionMode.DEFAULT);
		}
	}
}
