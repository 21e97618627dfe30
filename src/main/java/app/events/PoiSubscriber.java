package app.events;

import core.shared.poi.PoiList;

/**
 * Hears the POIs of the POI store: when it subscribes and after each change.
 */
public interface PoiSubscriber {
	/**
	 * Called on subscribing and after each change, with the store's POIs.
	 */
	void onPoiUpdate(PoiList result);
}
