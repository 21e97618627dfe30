package modules.storage;

import app.restaurant.core.PropertyMap;

/**
 * One key and its value as a map file writes it.
 */
public class PropertyEntry {
	public final String key;
	public final String value;

	public PropertyEntry(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public PropertyEntry(String key, int value) {
		// Decimal text, e.g. -5 gives "-5"; never null, so put always stores it.
		this(key, String.valueOf(value));
	}

	public PropertyEntry(String key, boolean value) {
		// "true" or "false".
		this(key, String.valueOf(value));
	}

	/** Puts the entry into the map; an entry without a value is left out. */
	public static void put(PropertyMap map, PropertyEntry entry) {
		// A null value leaves whatever the map holds for the key as it was.
		if (entry.value != null) {
			map.put(entry.key, entry.value);
		}
	}

	public static void putAll(PropertyMap map, PropertyEntry[] entries) {
		// A null array or element throws.
		for (PropertyEntry entry : entries) {
			put(map, entry);
		}
	}
}
