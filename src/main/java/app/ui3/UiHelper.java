package app.ui3;

import app.fileio.ProgressListener;
import fendelor.apps.common.AppContext;
import fendelor.apps.common.Gui;

/**
 * What the screens share for long work.
 */
public class UiHelper {

	/** Shows a file operation's progress on the map screen's controls; it can't be cancelled there. */
	public static ProgressListener progressListener() {
		return new ProgressListener() {
			private Gui gui() {
				// AppContext is looked up on every call. Without a Gui, each call does nothing.
				return AppContext.getInstance() != null ? AppContext.getInstance().getGui() : null;
			}

			@Override
			public void start(String title, String text) {
				if (gui() != null) {
					// The title is not shown.
					gui().showProgress(true, text);
				}
			}

			@Override
			public void status(String text) {
				if (gui() != null) {
					gui().setStatusText(text, 1);
				}
			}

			@Override
			public boolean isCancelled() {
				// This is never cancelled.
				return false;
			}

			@Override
			public void done() {
				if (gui() != null) {
					// The status text is cleared before the progress mark is hidden.
					gui().setStatusText(null, 1);
					gui().showProgress(false, null);
				}
			}
		};
	}
}
