/*
 * PropertyMap of string parameters with the text form key=value;. serialize treats each item from
 * elements() as a key. The parse methods clear the target and refill it from text split on a
 * separator, a semicolon by default.
 */
package app.restaurant.core;

import java.util.Enumeration;

public class QueryMap extends PropertyMap {

	public static String serialize(final PropertyMap taskParams) {
		Enumeration e = taskParams.elements();
		StringBuffer buf = new StringBuffer();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			buf.append(key);
			buf.append("=");
			String value = (String) taskParams.get(key);
			buf.append(value);
			// Every pair ends with a semicolon, so the text always has a trailing one, as in
			// "a=1;b=2;".
			buf.append(";");
		}
		return buf.toString();
	}

	public static void parseSemicolons(final PropertyMap taskParams, final String serializedParams) {
		parseWithSeparator(taskParams, serializedParams, ';');
	}

	public static void parseWithSeparator(final PropertyMap taskParams, final String serializedParams, char separator) {
		// A null map or null text leaves the map untouched; otherwise existing entries are cleared
		// before parsing.
		if (taskParams != null && serializedParams != null) {
			taskParams.clear();
			String[] split = StringUtils.splitWithLimit(serializedParams, separator, -1);
			for (int i = 0; i < split.length; i++) {
				String[] keyAndValue = StringUtils.splitOnce(split[i], '=');
				if (keyAndValue.length > 0) {
					// A piece that splitOnce leaves as one part becomes a key with an empty value,
					// so "a=1;b" gives a=1 and b="".
					if (keyAndValue.length < 2) {
						taskParams.put(keyAndValue[0], "");
					} else {
						taskParams.put(keyAndValue[0], keyAndValue[1]);
					}
				}
			}
		}
	}

	public boolean has(String key) {
		return containsKey(key);
	}

	public void set(String key, String value) {
		put(key, value);
	}

	public QueryMap() {
		super();
	}

	/**
	 * Copies each key of other through put, overwriting any value already present.
	 */
	public void putAll(QueryMap other) {
		for (Object key : other.keySet()) {
			put(key, other.get(key));
		}
	}

	public QueryMap(final String serializedParams) {
		super();
		parseSemicolons(serializedParams);
	}

	public QueryMap(final String serializedParams, final char separator) {
		super();
		parseWithSeparator(serializedParams, separator);
	}

	public void parseSemicolons(final String serializedParams) {
		parseSemicolons(this, serializedParams);
	}

	public void parseWithSeparator(final String serializedParams, char separator) {
		parseWithSeparator(this, serializedParams, separator);
	}

	@Override
	public String toString() {
		return serialize(this);
	}
}
