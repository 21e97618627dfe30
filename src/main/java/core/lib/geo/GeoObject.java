package core.lib.geo;

/**
 * An object on the map (a place, an area) that a panel can show; its id tells it apart.
 */
public interface GeoObject {
	/**
	 * Compared with GeoUtil.sameId, where a null id never matches.
	 */
	String getId();
}
