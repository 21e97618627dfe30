/*
 * Runnable that does not run its target itself but posts it to the UI thread through
 * DisplayController.
 */
package app.restaurant.core;

import app.ui.DisplayController;

public class DispatchingRunnable implements Runnable {

	private Runnable target;

	public DispatchingRunnable(Runnable target) {
		super();
		this.target = target;
	}

	@Override
	public void run() {
		DisplayController.getInstance(null).runOnUiThread(target);
	}
}
