package app.poi;

import lib.core.poi.PoiSet;

/**
 * Hears the POIs to show.
 */
public interface PoiSetListener {
	void onUpdate(PoiSet set);
}
