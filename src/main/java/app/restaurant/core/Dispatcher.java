package app.restaurant.core;

import android.os.Handler;
import android.os.Looper;

import java.util.Vector;

/**
 * A queue of tasks that run later: MAIN starts them on the UI thread after their delay (a Task
 * then does its work in the background and completes on the UI thread). cancelAll drops the
 * tasks still waiting.
 */
public class Dispatcher {
	public static final Dispatcher MAIN = new Dispatcher();

	private final Vector<Runnable> waiting = new Vector<>();
	private Handler handler;

	private synchronized Handler handler() {
		// Made lazily and always bound to the main looper, so started tasks run on the UI thread.
		if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	/** Starts the task after delay ms. */
	public void schedule(final Task task, long delay) {
		Runnable start = new Runnable() {
			@Override
			public void run() {
				// Removes itself before running, so cancelAll no longer tries to cancel a started
				// task.
				waiting.removeElement(this);
				TaskRunner.execute(task);
			}
		};
		waiting.addElement(start);
		handler().postDelayed(start, delay);
	}

	public void cancelAll() {
		// Iterates a copy, since starting tasks remove themselves from waiting meanwhile.
		for (Runnable start : new Vector<>(waiting)) {
			handler().removeCallbacks(start);
		}
		waiting.clear();
	}
}
