package app.map2;

import shared.onyx.lang.StringTable;

/**
 * How the map follows the position, as flags (2 the map is centred on the position, 64 it turns
 * with the heading), and the text shown while tiles load.
 */
public class MapState {
	/**
	 * Shared by all layers. The synchronized methods keep concurrent set and clear calls from
	 * losing each other's bits.
	 */
	public static final Flags flags = new Flags();
	/**
	 * Static and assignable, so a change shows on every loading screen.
	 */
	public static String loadingMessage = StringTable.loadingText;

	/** A set of bits. */
	public static class Flags {
		private int bits;

		public synchronized void set(int flag) {
			bits |= flag;
		}

		public synchronized void clear(int flag) {
			bits &= ~flag;
		}

		public synchronized boolean isSet(int flag) {
			return (bits & flag) != 0;
		}
	}
}
