/*
 * Holds one shared set of shown POI groups; setActiveGroups replaces the list and then publishes
 * it, wrapped in a PoiFilterChange, to observers of changes().
 */
package gui.data.poi.filters;

import app.restaurant.core.ItemList;
import core.lib.util.events.Observable;
import core.lib.util.events.Subject;

/**
 * The program's POI filters: the POI groups shown; each change is published.
 */
public class PoiFilters implements PoiFilterSource {
	private static final PoiFilters instance = new PoiFilters();

	private final Subject<PoiFilterChange> changes = new Subject<>();
	private ItemList<Integer> groups = new ItemList<>();

	public static PoiFilters getInstance() {
		return instance;
	}

	public Observable<PoiFilterChange> changes() {
		return changes;
	}

	@Override
	public ItemList<Integer> getActiveGroups() {
		return groups;
	}

	@Override
	public void setActiveGroups(ItemList<Integer> groups) {
		// The list is kept as given, not copied, so later edits to it show in getActiveGroups
		// without a publish.
		this.groups = groups;
		changes.publish(new PoiFilterChange(groups));
	}
}
