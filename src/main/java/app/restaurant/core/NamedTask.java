package app.restaurant.core;

/**
 * Work with a name for the log; run by itself it logs what went wrong.
 */
public abstract class NamedTask implements Runnable {
	private final String name;

	public NamedTask(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	protected abstract void execute() throws Exception;

	@Override
	public void run() {
		try {
			execute();
		} catch (Exception e) {
			// Exceptions are logged under the name and not rethrown; Errors still propagate.
			AppLog.error(name, e);
		}
	}
}
