package lib.base.util;

import javax.microedition.midlet.MIDlet;

/**
 * The sizes of the program's rows and margins, in pixels of the screen.
 */
public class Metrics {
	/**
	 * Both are scaled once, at construction, e.g. 4 and 56 at scale 1.
	 */
	public final int margin = MIDlet.scaleInt(4);
	public final int rowSize = MIDlet.scaleInt(56);
}
