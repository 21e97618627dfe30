package app.fileio;

import java.util.concurrent.Semaphore;

/**
 * Lets at most a number of tasks run at once (acquire waits for a free place, done gives it
 * back); the listener hears that tasks run (-1, no percentage) and that the last one ended (100).
 */
public class TaskLimiter {
	private final Semaphore places;
	private volatile TaskListener listener;
	private int running;
	private int succeeded;

	public TaskLimiter(int max) {
		places = new Semaphore(max);
	}

	public void setListener(TaskListener listener) {
		this.listener = listener;
	}

	public void acquire() throws InterruptedException {
		// Waits outside the lock, so done can release a place while others wait.
		places.acquire();
		synchronized (this) {
			running++;
		}
		report(-1);
	}

	/** The task that holds a place ended well. */
	public synchronized void markSuccess() {
		succeeded++;
	}

	/** Gives the place back; called once for each acquire. */
	public void done() {
		int left;
		synchronized (this) {
			left = --running;
		}
		places.release();
		// Only the task that brings the count to 0 reports 100; reporting happens outside the
		// lock.
		if (left == 0) {
			report(100);
		}
	}

	private void report(int percent) {
		// Read once into a local, since setListener may change it between the check and the call.
		TaskListener l = listener;
		if (l != null) {
			l.progress(percent, null);
		}
	}
}
