package app.map2;

import fendelor.map.descriptor.BaseMap;

/**
 * Chooses maps from a list.
 */
public interface MapFilter {
	/**
	 * True keeps the map among those chosen.
	 */
	boolean matches(BaseMap map);
}
