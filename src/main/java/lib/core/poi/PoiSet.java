package lib.core.poi;

import app.restaurant.core.ItemList;
import core.lib.location.LocationProvider;
import core.shared.poi.Poi;

/**
 * POIs shown together: around one of them (the anchor), or those of a location source (the GPS
 * a navigation follows).
 */
public class PoiSet {
	private final ItemList<Poi> items = new ItemList<>();
	private final LocationProvider source;
	private Poi anchor;

	public PoiSet() {
		this(null);
	}

	public PoiSet(LocationProvider source) {
		this.source = source;
	}

	public void setAnchor(Poi poi) {
		anchor = poi;
	}

	public Poi getAnchor() {
		return anchor;
	}

	public void add(Poi poi) {
		items.add(poi);
	}

	public ItemList<Poi> getItems() {
		return items;
	}

	/** Whether the set belongs to that location source. */
	public boolean matches(LocationProvider other) {
		return source == other;
	}
}
