package app.restaurant.core;

/**
 * The list the program collects its results in.
 */
public class ItemList<T> extends ObjectList<T> {

	public ItemList() {
	}

	/** An empty list with room for the given number of items. */
	public ItemList(int capacity) {
		// Only reserves room; the size stays 0 until items are added.
		ensureCapacity(capacity);
	}

	/** The items the filter accepts, in order. */
	public ItemList<T> filter(app.util.Filter<T> filter) {
		ItemList<T> result = new ItemList<>();
		for (T item : this) {
			if (filter.accept(item)) {
				result.add(item);
			}
		}
		return result;
	}

	/** The first item, or null when there is none. */
	public T first() {
		// Null for an empty list, where firstElement would throw.
		return isEmpty() ? null : firstElement();
	}
}
