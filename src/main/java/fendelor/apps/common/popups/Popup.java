package fendelor.apps.common.popups;

import core.lib.geo.GeoObject;

/**
 * A popup about an object of the map, which a panel shows.
 */
public class Popup {
	/**
	 * Fixed when the popup is made.
	 */
	private final GeoObject object;

	public Popup(GeoObject object) {
		this.object = object;
	}

	public GeoObject getObject() {
		return object;
	}
}
