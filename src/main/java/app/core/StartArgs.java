package app.core;

import app.restaurant.core.KeyValueStore;

/**
 * What a start of the program is given: flags, 0 for a first start. The arguments of the last
 * start are kept in the settings, so the next start can tell whether it is the first.
 */
public class StartArgs {

	/** Set once the program has started. */
	public static final int STARTED = 1;

	/**
	 * The settings key for the flags of the last start.
	 */
	private static final String KEY = "prop.startargs";

	/**
	 * Bit flags; STARTED is the only one named here.
	 */
	public int flags;

	public StartArgs(int flags) {
		this.flags = flags;
	}

	/** The arguments of the last start, or null when the program never started. */
	public static StartArgs load(KeyValueStore prefs) {
		// A missing key means no start was ever saved, so null tells the caller this is the first
		// start.
		return prefs.containsKey(KEY) ? new StartArgs(prefs.getInt(KEY)) : null;
	}

	public void save(KeyValueStore prefs) {
		prefs.putString(KEY, String.valueOf(flags));
	}
}
