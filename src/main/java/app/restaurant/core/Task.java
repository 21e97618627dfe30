package app.restaurant.core;

import app.ui.DisplayController;

/**
 * A step machine driven by repeated run calls: state 1 prepare, 2 init, 3 complete, after which
 * reset returns it to 0.
 */
public abstract class Task implements Schedulable {

	public Throwable error;

	protected int state;

	protected ExecutionMode priority = ExecutionMode.DEFAULT;

	private boolean repeating;

	public Task() {
		this(false);
	}

	public Task(boolean repeating) {
		super();
		this.repeating = repeating;
	}

	public void prepare() {
		// do nothing
	}

	/**
	 * Re-queues the task for its next step: state 1 goes to the scheduler with the stored
	 * priority, state 2 goes to the UI thread. Any other state does nothing.
	 */
	public void reschedule() {
		switch (state) {
		case 1:
			Scheduler.schedule(this, priority);
			break;
		case 2:
			DisplayController.getInstance(null).runOnUiThread(this);
		}
	}

	public void reset() {
		state = 0;
		error = null;
	}

	protected void dispatch(Runnable target) {
		DisplayController.getInstance(null).runOnUiThread(target);
	}

	// each call advances one step: prepare, init, complete
	@Override
	public final void run() {
		// The state is advanced before the switch, so the first call after a reset runs prepare.
		state += 1;
		switch (state) {
		case 1:
			prepare();
			break;
		case 2:
			try {
				init();
			} catch (Throwable e) {
				AppLog.error("Init Error!", e);
				error = e;
			}
			// A repeating task that succeeded does not dispatch itself to the UI for complete; an
			// error always does.
			if (!repeating || error != null) {
				dispatch(this);
			}
			break;
		case 3:
			try {
				complete();
				// Reset runs only when complete succeeds; a throwing complete leaves state at 3,
				// so the next run goes to 4 and does nothing.
				reset();
			} catch (Exception e) {
				AppLog.warn("Aktion fehlgeschlagen!", e);
			}
			break;
		}
	}

	@Override
	public boolean runWith(ExecutionMode priority) {
		// Remembers the priority so that reschedule reuses it.
		this.priority = priority;
		run();
		return true;
	}

	public void init() throws Exception {
		doInBackground();
	}

	public void complete() {
		onDone();
	}

	/** The work off the UI thread, for tasks written that way (init runs it). */
	public void doInBackground() {
	}

	/** The end on the UI thread, for tasks written that way (complete runs it). */
	public void onDone() {
	}
}
