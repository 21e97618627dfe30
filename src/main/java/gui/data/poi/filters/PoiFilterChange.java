package gui.data.poi.filters;

import app.restaurant.core.ItemList;

/**
 * A change of the POI filters: the POI groups shown now.
 */
public class PoiFilterChange {
	public final ItemList<Integer> groups;

	/**
	 * Holds the given list itself, the same one the filters now keep.
	 */
	public PoiFilterChange(ItemList<Integer> groups) {
		this.groups = groups;
	}
}
