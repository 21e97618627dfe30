package app.restaurant.core;

import android.os.Handler;
import android.os.Looper;

import app.ui3.AppMain;

/**
 * Starts the program's tasks and hands work to a queue without waiting for it (FOREGROUND work
 * asked for on the UI thread runs at once).
 */
public final class Tasks {

	private Tasks() {
	}

	/** Runs the task: its work in the background, its end on the UI thread. */
	public static void start(Task task) {
		TaskRunner.execute(task);
	}

	public static void post(Runnable work, Dispatch dispatch) {
		if (dispatch == Dispatch.BACKGROUND) {
			Scheduler.schedule(work, ExecutionMode.DEFAULT);
		} else if (Looper.myLooper() == Looper.getMainLooper()) {
			// Already on the UI thread, so the work runs synchronously, before post returns.
			work.run();
		} else {
			// A new Handler on the main looper queues the work from other threads.
			new Handler(Looper.getMainLooper()).post(work);
		}
	}

	public static void post(Runnable work, TaskQueue queue) {
		if (queue == TaskQueue.UI) {
			// UI work here goes through AppMain.post, unlike the Dispatch variant.
			AppMain.post(work);
		} else {
			Scheduler.schedule(work, ExecutionMode.DEFAULT);
		}
	}
}
