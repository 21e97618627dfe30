package platform.common.mapping;

/**
 * A map that positions on it can be reported for (the map view sends its position with the map
 * it shows).
 */
public interface MapSource {
}
