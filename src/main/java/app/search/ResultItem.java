package app.search;

import app.boundary.Location2;
import core.shared.poi.Poi;
import lib.common.poi.store.PoiFactory;

/**
 * A place found: its name (the key), where it is and the name of its icon.
 */
public class ResultItem {
	private final String key;
	private final Location2 location;
	private final String iconName;

	public ResultItem(String key, Location2 location, String iconName) {
		this.key = key;
		this.location = location;
		this.iconName = iconName;
	}

	public String getKey() {
		return key;
	}

	public Location2 getLocation() {
		return location;
	}

	public String getIconName() {
		return iconName;
	}

	/** The place as a POI the user may not change. */
	public Poi getPoi() {
		// A new POI on each call, in the default category, with this result's icon.
		Poi poi = new Poi(key, PoiFactory.getInstance().categories.getDefault(), location);
		poi.iconName = iconName;
		poi.setReadonly(true);
		return poi;
	}
}
