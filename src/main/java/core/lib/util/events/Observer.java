package core.lib.util.events;

/**
 * Hears the values an observable publishes.
 */
public interface Observer<T> {
	/**
	 * Called once for each value published after the observer subscribed.
	 */
	void onNext(T value);
}
