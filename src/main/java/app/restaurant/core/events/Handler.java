package app.restaurant.core.events;

/**
 * Hears the values of a kind of event, e.g. each new position.
 */
public interface Handler<T> {
	/**
	 * Gets each value fired to the list it was added to.
	 */
	void handle(T value);
}
