package app.restaurant.platform;

/**
 * Something that records while started.
 */
public interface Startable {

	void start();

	/**
	 * Ends recording; unlike release, the recorder can be started again.
	 */
	void stop();

	/** Frees it; it can't be started again. */
	void release();
}
