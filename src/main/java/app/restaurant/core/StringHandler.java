package app.restaurant.core;

/**
 * Takes a value, e.g. a message about what went wrong.
 */
public interface StringHandler<T> {
	/**
	 * Receives a value of type T, e.g. an error message.
	 */
	void apply(T t);
}
