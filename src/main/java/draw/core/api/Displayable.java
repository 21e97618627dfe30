package draw.core.api;

/**
 * Something shown that is made ready (its content loaded) when its screen comes up.
 */
public interface Displayable {
	/**
	 * Called when its screen comes up, to load what it shows.
	 */
	void activate();
}
