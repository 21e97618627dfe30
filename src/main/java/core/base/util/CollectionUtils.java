package core.base.util;

import app.restaurant.core.ItemList;

import java.util.function.Predicate;

/**
 * Helpers for the program's lists.
 */
public final class CollectionUtils {

	private CollectionUtils() {
	}

	public static <T> ItemList<T> asList(T[] items) {
		ItemList<T> list = new ItemList<T>();
		// Copies in order, nulls included. A null array throws NullPointerException.
		for (T item : items) {
			list.add(item);
		}
		return list;
	}

	/** The items the predicate holds for, in their order. */
	public static <T> ItemList<T> filter(ItemList<T> items, Predicate<T> predicate) {
		// Always a new list; items itself is left unchanged.
		ItemList<T> kept = new ItemList<T>();
		for (T item : items) {
			if (predicate.test(item)) {
				kept.add(item);
			}
		}
		return kept;
	}
}
