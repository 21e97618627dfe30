package app.restaurant.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands work to a Dispatch and returns without waiting for it (FOREGROUND work asked for on the
 * UI thread runs at once).
 */
public final class Tasks {

	private Tasks() {
	}

	public static void post(Runnable work, Dispatch dispatch) {
		if (dispatch == Dispatch.BACKGROUND) {
			Scheduler.schedule(work, ExecutionMode.DEFAULT);
		} else if (Looper.myLooper() == Looper.getMainLooper()) {
			work.run();
		} else {
			new Handler(Looper.getMainLooper()).post(work);
		}
	}
}
