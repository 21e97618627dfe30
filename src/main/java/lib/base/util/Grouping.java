package lib.base.util;

import java.util.LinkedHashMap;

import app.restaurant.core.Transformer;

/**
 * Groups items by a key.
 */
public class Grouping {

	/**
	 * The first item of each key, in the order the keys first appear; each later item with the
	 * same key is merged into it.
	 */
	public static <T, K> Iterable<T> groupBy(Iterable<T> items, Transformer<T, K> key, Merger<T, T> merger) {
		LinkedHashMap<K, T> groups = new LinkedHashMap<>();
		for (T item : items) {
			K k = key.apply(item);
			T first = groups.get(k);
			// Keys are matched by equals and hashCode; the first item stays as the group's entry.
			if (first == null) {
				groups.put(k, item);
			} else {
				merger.merge(first, item);
			}
		}
		// The values in the order their keys first appeared.
		return groups.values();
	}
}
