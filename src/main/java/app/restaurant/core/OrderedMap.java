/*
 * PropertyMap that also records keys in a Vector in first-insertion order. elements enumerates
 * those keys, not the values, in that order; keySet returns an unordered copy.
 */
package app.restaurant.core;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class OrderedMap extends PropertyMap {

	Vector keys = new Vector();

	@Override
	public void clear() {
		super.clear();
		keys.clear();
	}

	@Override
	public Set<Object> keySet() {
		return new HashSet<Object>(keys);
	}

	@Override
	public Enumeration<Object> elements() {
		return keys.elements();
	}

	@Override
	public Object put(Object key, Object v) {
		Object put;
		// Overwriting an existing value keeps the key at its original position.
		if (get(key) != null) {
			put = super.put(key, v);
		} else {
			put = super.put(key, v);
			keys.addElement(key);
		}
		return put;
	}

	@Override
	public Object remove(Object key) {
		keys.remove(key);
		return super.remove(key);
	}
}
