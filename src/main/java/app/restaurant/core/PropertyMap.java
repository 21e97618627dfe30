package app.restaurant.core;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A table of named properties; its elements are the property names. Values are read as text,
 * numbers or flags: missing values give null, 0 or false unless a required value is asked for.
 */
public class PropertyMap extends Hashtable<Object, Object> {

	/** Enumerates the property names, as QueryMap.serialize expects. */
	@Override
	public synchronized Enumeration<Object> elements() {
		// Unlike Hashtable, where elements() gives the values, this gives the keys. Code expecting
		// values gets names.
		return keys();
	}

	public Object getObject(String key) {
		return get(key);
	}

	/** The value as stored, untrimmed; null when missing. */
	public String getRawString(String key) {
		Object value = get(key);
		// Any stored object is read through toString, e.g. an Integer 5 gives "5".
		return value == null ? null : value.toString();
	}

	/** The value trimmed; null when missing. */
	public String getString(String key) {
		String value = getRawString(key);
		return value == null ? null : value.trim();
	}

	/** The value, which must be there: a missing one throws with the key's name. */
	public String require(String key) {
		String value = getString(key);
		if (value == null) {
			throw new IllegalArgumentException("Missing value: " + key);
		}
		return value;
	}

	public int requireInt(String key) {
		// A missing value throws IllegalArgumentException; a value that isn't a number throws
		// NumberFormatException.
		return Integer.parseInt(require(key));
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	/** The number, or defaultValue when the value is missing, empty or not a number. */
	public int getInt(String key, int defaultValue) {
		String value = getString(key);
		try {
			// The value is trimmed first, so " 42 " gives 42.
			return value == null || value.length() == 0 ? defaultValue : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** True for "true" (any case) or "1". */
	public boolean getBoolean(String key) {
		String value = getString(key);
		// Anything else, e.g. "yes" or "0", is false. Surrounding spaces are ignored.
		return value != null && (value.equalsIgnoreCase("true") || value.equals("1"));
	}
}
