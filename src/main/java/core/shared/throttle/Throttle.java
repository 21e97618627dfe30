package core.shared.throttle;

import java.time.Duration;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Lets bursts of work through at most once a period: the latest work submitted runs on the
 * executor once the period since the last run is over; work submitted meanwhile replaces it.
 */
public class Throttle {
	/**
	 * The thread is a daemon, so waiting releases do not keep the JVM alive.
	 */
	private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread thread = new Thread(r, "Throttle");
		thread.setDaemon(true);
		return thread;
	});

	private final long period;
	private final Executor executor;
	private Runnable pending;
	private long lastRun;

	public Throttle(ThrottleMode mode, Duration period, Executor executor) {
		this.period = period.toMillis();
		this.executor = executor;
	}

	public synchronized void submit(Runnable work) {
		// A release is already scheduled, so the new work only replaces the pending work and runs
		// in its place.
		boolean scheduled = pending != null;
		pending = work;
		if (!scheduled) {
			// With a period of 500 ms and a last run 200 ms ago, the wait is 300 ms. Once the
			// period is over, the wait is clamped to 0.
			long wait = Math.max(0, lastRun + period - System.currentTimeMillis());
			timer.schedule(this::release, wait, TimeUnit.MILLISECONDS);
		}
	}

	private void release() {
		Runnable work;
		synchronized (this) {
			work = pending;
			pending = null;
			// The period is counted from the hand-over to the executor, not from when the work
			// finishes.
			lastRun = System.currentTimeMillis();
		}
		executor.execute(work);
	}
}
