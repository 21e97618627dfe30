package client.plugin.filesync.progress;

import app.restaurant.core.ExecutionMode;
import app.restaurant.status.BusyFlag;

/**
 * Guards work that is already busy when more is asked of it: notes it in the log and cancels the
 * busy work where its listener lets it.
 */
public class ProgressGuard {

	private final BusyFlag busy;
	private final CancelListener listener;

	public ProgressGuard(BusyFlag busy, CancelListener listener) {
		this.busy = busy;
		this.listener = listener;
	}

	public void start(MessageLog log, ExecutionMode mode) {
		// The log is cleared before the busy check, so the busy note becomes the first line of the
		// new run.
		log.start(mode);
		if (busy.isBusy()) {
			log.append(new LogMessage(1, "busy", false));
			// Whether to cancel is left to the listener. When it refuses, the busy work goes on.
			if (listener.canCancel()) {
				listener.cancel();
			}
		}
	}
}
