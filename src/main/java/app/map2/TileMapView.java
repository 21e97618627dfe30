package app.map2;

import java.util.Vector;

/**
 * The map views as their tile loading sees them.
 */
public class TileMapView {

	/**
	 * Loads the tiles the map views still lack where they stand now, as a drag or a newly opened
	 * map leaves them (views switched off are left alone).
	 */
	public static void flushRequests() {
		// Null while no map view exists.
		Vector<?> all = MapView2.views;
		if (all == null) {
			return;
		}
		// Works on a copy, so views added or removed meanwhile do not disturb the loop.
		for (Object view : all.toArray()) {
			if (view instanceof MapView && ((MapView) view).isEnabled()) {
				((MapView) view).update();
			}
		}
	}
}
