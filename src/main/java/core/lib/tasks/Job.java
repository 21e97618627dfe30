package core.lib.tasks;

/**
 * A background job whose progress the task manager reports: setProgress gives the percent done
 * (negative while unknown, 100 at the end).
 */
public class Job {
	private final String name;

	public Job(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setProgress(int percent) {
		// Goes through the shared manager, which is made on the first call if needed.
		TaskManager.getInstance().report(percent, this);
	}
}
