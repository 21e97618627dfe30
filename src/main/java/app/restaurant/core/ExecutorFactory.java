package app.restaurant.core;

import java.util.concurrent.Executor;

/**
 * Executors for the kinds of work that don't run on the UI thread: they hand the work to the
 * Scheduler's background worker.
 */
public final class ExecutorFactory {

	private ExecutorFactory() {
	}

	public static Executor forKind(Kind kind) {
		// Every kind, MAIN too, goes to the single background worker.
		return command -> Scheduler.schedule(command, ExecutionMode.DEFAULT);
	}
}
