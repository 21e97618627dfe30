package core.lib.util.events;

/**
 * Values that observers can subscribe to.
 */
public interface Observable<T> {
	/**
	 * Adds the observer; from then on it hears every value that is published.
	 */
	void subscribe(Observer<T> observer);
}
