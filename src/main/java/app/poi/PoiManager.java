package app.poi;

import app.map2.MapView2;
import app.restaurant.core.ItemList;
import core.shared.poi.Poi;
import fendelor.apps.common.AppContext;
import fendelor.map.descriptor.MapDescriptor;
import lib.core.poi.PoiSet;

/**
 * The POIs the map shows: on request they are put on the map shown (each POI's pixel) and
 * handed to the listener as the set of the navigation's location source.
 */
public class PoiManager {
	private static PoiManager instance;

	private final ItemList<Poi> shown = new ItemList<>();

	public static synchronized PoiManager getInstance() {
		if (instance == null) {
			instance = new PoiManager();
		}
		return instance;
	}

	/** Hands the POIs, placed on the map shown, to the listener; force places them again. */
	public void requestUpdate(boolean force, PoiSetListener listener) {
		MapDescriptor map = MapView2.currentGroup;
		PoiSet set = new PoiSet(AppContext.getInstance().getNavigator().getLocationSource());
		for (Poi poi : shown) {
			set.add(poi);
		}
		if (map != null) {
			for (Poi poi : shown) {
				Poi.Position at = poi.getPosition();
				if (at != null && (force || at.x < 0)) {
					int[] xy = map.toPixel(at.toGeo());
					at.x = xy[0];
					at.y = xy[1];
				}
			}
		}
		listener.onUpdate(set);
	}
}
