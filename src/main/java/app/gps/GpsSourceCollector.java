package app.gps;

/**
 * Takes the GPS sources a search finds.
 */
public interface GpsSourceCollector {

	/**
	 * Called with each source the search finds.
	 */
	void accept(GpsSource source);
}
