package app.map2;

/**
 * Names shared by the map model and the map layers.
 */
public interface MapConstants {

	/** How a map is shown. */
	enum MapType {
		/**
		 * Values and ordinals follow this order, so appending keeps the existing ordinals.
		 */
		MAP_TYPE_2D, MAP_TYPE_3D, MAP_TYPE_VT, MAP_TYPE_VECTOR, MAP_TYPE_FROM_DESCRIPTOR
	}
}
