package app.restaurant.core;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A table of named properties; its elements are the property names.
 */
public class PropertyMap extends Hashtable<Object, Object> {

	/** Enumerates the property names, as QueryMap.serialize expects. */
	@Override
	public synchronized Enumeration<Object> elements() {
		return keys();
	}
}
