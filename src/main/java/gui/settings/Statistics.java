package gui.settings;

/**
 * Counts of what the program showed the user.
 */
public class Statistics {
	/**
	 * The one instance; get always returns it, so the counts are shared program-wide.
	 */
	private static final Statistics instance = new Statistics();

	/** The banners shown. */
	public int bannersShown;

	public static Statistics get() {
		return instance;
	}
}
