package app.util;

/**
 * Chooses the items of a list.
 */
public interface Filter<T> {

	/**
	 * Answers true to keep the item.
	 */
	boolean accept(T item);
}
