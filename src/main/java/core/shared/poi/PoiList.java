package core.shared.poi;

import app.restaurant.core.ItemList;
import core.lib.location.LocationProvider;

/**
 * POIs shown or found together, one of them selected (e.g. the one tapped, the nearby ones
 * around it), or the POIs of a location source (the GPS a navigation follows).
 */
public class PoiList {
	/** A list without POIs. */
	public static final PoiList EMPTY = new PoiList();

	private final ItemList<Poi> pois = new ItemList<>();
	private final LocationProvider source;
	private Poi selected;

	public PoiList() {
		this(null);
	}

	public PoiList(LocationProvider source) {
		this.source = source;
	}

	public void add(Poi poi) {
		pois.add(poi);
	}

	public ItemList<Poi> getPois() {
		return pois;
	}

	public void select(Poi poi) {
		// The POI need not be in the list; null clears the selection.
		selected = poi;
	}

	/** The POI selected; null for none. */
	public Poi getSelected() {
		return selected;
	}

	/** Whether the list belongs to that location source. */
	public boolean matches(LocationProvider other) {
		// Compares by identity, so a list made without a source matches only null.
		return source == other;
	}
}
