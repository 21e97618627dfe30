package app.restaurant.core;

/**
 * A task whose work runs in the background (runInBackground) and whose end runs on the UI
 * thread (onFinished), with error set when the work failed.
 */
public abstract class BackgroundTask extends Task {

	public abstract void runInBackground() throws Exception;

	public void onFinished() {
	}

	/**
	 * A Task's init is its background step and complete its end step; these map onto them.
	 */
	@Override
	public void init() throws Exception {
		runInBackground();
	}

	@Override
	public void complete() {
		onFinished();
	}
}
