package platform.common.mapping;

/**
 * A map that positions on it can be reported for (the map view sends its position with the map
 * it shows).
 */
public interface MapSource {

	/** Whether the map's tiles come from the net. */
	boolean isOnline();
}
