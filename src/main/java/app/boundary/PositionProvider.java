package app.boundary;

/**
 * What sends position readings to position listeners.
 */
public interface PositionProvider {

	/**
	 * The listener hears the provider's readings until removeListener.
	 */
	void addListener(PositionListener listener);

	void removeListener(PositionListener listener);
}
