package app.restaurant.core;

import java.util.Vector;

/**
 * A growable list of objects, read by index or iterated.
 */
public class ObjectList<T> extends Vector<T> {

	/**
	 * The same as add, which appends at the end of the list.
	 */
	public void append(T item) {
		add(item);
	}
}
