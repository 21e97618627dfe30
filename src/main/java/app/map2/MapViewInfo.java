package app.map2;

/**
 * What a map session shows, as the map-type panel lists it: the map's title and its type.
 */
public class MapViewInfo {
	/**
	 * Both are final and set once when made.
	 */
	public final String title;
	public final MapConstants.MapType type;

	public MapViewInfo(String title, MapConstants.MapType type) {
		this.title = title;
		this.type = type;
	}
}
