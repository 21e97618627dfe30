package app.core;

import app.ui3.AppMain;
import fendelor.apps.common.AppContext;
import fendelor.apps.common.Gui;

/**
 * A user action that runs in the background (start) or here (run) while its text shows as
 * progress on the map screen.
 */
public abstract class AsyncAction implements Runnable {
	private final String text;

	public AsyncAction(String text) {
		this.text = text;
	}

	protected abstract void execute();

	public void start() {
		// Runs through AppMain.execute, whereas run() works on the calling thread.
		AppMain.execute(this);
	}

	@Override
	public void run() {
		// Without an app context or GUI the action still runs, only without progress.
		Gui gui = AppContext.getInstance() != null ? AppContext.getInstance().getGui() : null;
		if (gui != null) {
			gui.showProgress(true, text);
		}
		try {
			execute();
		} finally {
			// Progress is hidden even when execute throws.
			if (gui != null) {
				gui.showProgress(false, text);
			}
		}
	}
}
