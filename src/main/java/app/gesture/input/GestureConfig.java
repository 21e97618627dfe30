package app.gesture.input;

import javax.microedition.midlet.MIDlet;

/**
 * How a gesture view reads fingers: the distance (pixels) a finger moves before it drags.
 */
public class GestureConfig {
	public final int touchSlop;

	public GestureConfig() {
		// 10 passed through MIDlet.scaleInt, not raw pixels.
		this(MIDlet.scaleInt(10));
	}

	public GestureConfig(int touchSlop) {
		this.touchSlop = touchSlop;
	}
}
