package platform.core.util;

/**
 * Names of the program's resource sets.
 */
public final class Resources {
	/** The icon set of the statistics. */
	public static final String ICON_SET = "statistics";

	/**
	 * Holds only constants, so it has no instances.
	 */
	private Resources() {
	}
}
