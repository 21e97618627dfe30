package app.map2;

import app.boundary.Location2;
import fendelor.map.descriptor.BaseMap;
import fendelor.map.descriptor.MapGroup;

/**
 * Finds the map to show a place on: the map given when it covers the place, else the first
 * installed map that does. loadMap looks (in the background), onLoaded tells the map found (null
 * for none) and how many maps cover the place.
 */
public abstract class MapLoadListener {
	private BaseMap found;
	private int count;

	public void loadMap(Location2 place, BaseMap current) {
		// A covering current map wins with a count of 1, even if other maps cover the place too.
		if (current != null && current.containsLocation(place)) {
			found = current;
			count = 1;
			return;
		}
		BaseMap[] maps = MapGroup.filterByLocation(MapGroup.getMaps(5), place);
		// When nothing covers the place, the count is 0 and onMapSelected hears a null map.
		count = maps.length;
		found = count > 0 ? maps[0] : null;
	}

	public void onLoaded() {
		onMapSelected(count, found);
	}

	public abstract void onMapSelected(int cardinal, BaseMap map);
}
