package platform.ui;

import app.fileio.ProgressListener;
import app.restaurant.core.AppLog;

/**
 * The program's report of long file work that no screen shows: its steps go to the log.
 */
public class UiContext implements ProgressListener {
	private static final UiContext instance = new UiContext();

	/**
	 * One shared instance for the whole program.
	 */
	public static UiContext get() {
		return instance;
	}

	@Override
	public void start(String title, String text) {
		AppLog.info(title + ": " + text);
	}

	@Override
	public void status(String text) {
		AppLog.info(text);
	}

	@Override
	public boolean isCancelled() {
		// Always false: work polling this is never told to stop.
		return false;
	}

	@Override
	public void done() {
		AppLog.info("done");
	}
}
