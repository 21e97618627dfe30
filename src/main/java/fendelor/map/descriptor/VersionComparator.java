package fendelor.map.descriptor;

import java.util.Comparator;

/**
 * Orders the versions of a map, the newest first.
 */
public class VersionComparator implements Comparator<MapGroup> {

	@Override
	public int compare(MapGroup a, MapGroup b) {
		// b before a gives newest first: versions 1, 3, 2 sort as 3, 2, 1. Integer.compare does
		// not overflow the way a subtraction could.
		return Integer.compare(b.version, a.version);
	}
}
