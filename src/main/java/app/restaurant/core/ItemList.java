package app.restaurant.core;

/**
 * The list the program collects its results in.
 */
public class ItemList<T> extends ObjectList<T> {

	/** The first item, or null when there is none. */
	public T first() {
		return isEmpty() ? null : firstElement();
	}
}
