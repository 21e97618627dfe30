package app.poi;

import core.shared.poi.PoiList;

/**
 * Hears the POIs to show.
 */
public interface PoiSetListener {
	void onUpdate(PoiList set);
}
