package lib.core.poi;

import core.shared.poi.Poi;

/**
 * Comparisons of POIs.
 */
public class PoiUtils {

	/** Whether both are the same POI: the same object, or the same name at the same place. */
	public static boolean same(Poi a, Poi b) {
		if (a == b) {
			return true;
		}
		if (a == null || b == null || a.getLocation() == null || b.getLocation() == null) {
			return false;
		}
		// Under one metre apart counts as the same place; a null name never matches, not even
		// another null.
		return a.getName() != null && a.getName().equals(b.getName()) && a.getLocation().distanceTo(b.getLocation()) < 1;
	}
}
