package app.map2;

/**
 * A size the map screen's touch controls take instead of the screen's (0: the screen's own).
 */
public class ViewConfig {
	/**
	 * Static, so all map screens share it; 0 means the screen's own size.
	 */
	public static int width;
	public static int height;
}
