package app.map2;

import javax.microedition.midlet.MIDlet;

/**
 * Whether the map may be painted now: not while the program is in the background.
 */
public class PaintLock {

	public static boolean isLocked() {
		// Only CREATED and STARTED allow painting. Every other state locks it.
		return MIDlet.state != MIDlet.LifecycleState.CREATED && MIDlet.state != MIDlet.LifecycleState.STARTED;
	}
}
