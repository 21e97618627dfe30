package app.boundary;

/**
 * Hears the position readings of a position provider; listeners of higher priority hear first.
 */
public interface PositionListener {

	void onPosition(PositionProvider provider, PositionEvent event);

	/**
	 * The value that orders listeners; a higher value hears earlier.
	 */
	int getPriority();
}
