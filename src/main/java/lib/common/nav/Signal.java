package lib.common.nav;

import app.ui.DisplayController;

/**
 * The signal of an arrow type when its place comes near: the device vibrates.
 */
public class Signal {
	public void trigger() {
		// With no display controller the signal is silent.
		if (DisplayController.instance != null) {
			// Half a second of vibration.
			DisplayController.instance.vibrate(500);
		}
	}
}
