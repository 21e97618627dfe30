package core.lib.geo;

/**
 * Compares objects of the map.
 */
public class GeoUtil {

	public static boolean sameId(String id, String other) {
		// A null id matches nothing, not even another null.
		return id != null && id.equals(other);
	}

	/** Whether both objects are of one kind (shown by the same panel). */
	public static boolean sameGroup(GeoObject object, GeoObject other) {
		// Compares exact classes, so a subclass counts as another kind.
		return object != null && other != null && object.getClass() == other.getClass();
	}
}
