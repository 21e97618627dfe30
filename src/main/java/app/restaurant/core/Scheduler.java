package app.restaurant.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on one background thread, in the order it was scheduled; IMMEDIATE runs at once on the
 * calling thread.
 */
public final class Scheduler {

	private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "Scheduler");
		// A daemon thread, so pending work doesn't keep the process alive.
		thread.setDaemon(true);
		return thread;
	});

	private Scheduler() {
	}

	public static void schedule(final Runnable work, final ExecutionMode mode) {
		Runnable step = () -> {
			try {
				if (work instanceof Schedulable) {
					((Schedulable) work).runWith(mode);
				} else {
					work.run();
				}
			} catch (Throwable e) {
				// Failures are logged, not thrown, so an IMMEDIATE caller never sees them and the
				// worker goes on.
				AppLog.error("Scheduled work failed", e);
			}
		};
		if (mode == ExecutionMode.IMMEDIATE) {
			step.run();
		} else {
			worker.execute(step);
		}
	}
}
