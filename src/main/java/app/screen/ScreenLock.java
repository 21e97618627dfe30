package app.screen;

import app.ui.DisplayController;

/**
 * Keeps the screen on (and over the key guard) while it is enabled.
 */
public class ScreenLock {
	private static ScreenLock instance;

	private boolean enabled;

	/**
	 * Made on the first call; synchronized, so there is only one.
	 */
	public static synchronized ScreenLock getInstance() {
		if (instance == null) {
			instance = new ScreenLock();
		}
		return instance;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		// The flag is kept even without a display controller; then the screen is left as it is.
		this.enabled = enabled;
		if (DisplayController.instance != null) {
			DisplayController.instance.setKeepScreenOn(enabled);
		}
	}
}
