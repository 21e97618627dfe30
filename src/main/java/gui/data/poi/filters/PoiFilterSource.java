package gui.data.poi.filters;

import app.restaurant.core.ItemList;

/**
 * Where the POI filters come from: the POI groups that are shown.
 */
public interface PoiFilterSource {
	ItemList<Integer> getActiveGroups();

	/**
	 * Replaces the shown groups with the given list.
	 */
	void setActiveGroups(ItemList<Integer> groups);
}
