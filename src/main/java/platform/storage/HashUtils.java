package platform.storage;

import java.util.Hashtable;

import fendelor.map.descriptor.BaseMap;

/**
 * Lookup tables of maps.
 */
public class HashUtils {

	/** The maps by their name in lower case; of two with one name the later wins. */
	public static Hashtable<String, BaseMap> indexByName(BaseMap[] maps) {
		Hashtable<String, BaseMap> table = new Hashtable<>();
		for (BaseMap map : maps) {
			// Maps without a name are left out; keys use toLowerCase of the default locale.
			if (map.nickName != null) {
				table.put(map.nickName.toLowerCase(), map);
			}
		}
		return table;
	}
}
