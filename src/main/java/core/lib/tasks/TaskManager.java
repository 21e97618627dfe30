package core.lib.tasks;

import app.fileio.TaskListener;

/**
 * Hands the progress of the background jobs to its listener (the map screen while it shows).
 */
public class TaskManager {
	/** The manager, once made. */
	public static TaskManager instance;

	private TaskListener listener;

	public static synchronized TaskManager getInstance() {
		if (instance == null) {
			instance = new TaskManager();
		}
		return instance;
	}

	/** The listener (null: none). */
	public void setListener(TaskListener listener) {
		this.listener = listener;
	}

	void report(int percent, Job job) {
		// Read once into a local, so a setListener(null) in between cannot null it between the
		// check and the call.
		TaskListener target = listener;
		if (target != null) {
			target.progress(percent, job);
		}
	}
}
