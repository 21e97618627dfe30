package core.shared.util.event;

import java.util.function.Consumer;

/**
 * A value that changes (e.g. the map's centre): observers hear each new value, each observer
 * under the key it observes with.
 */
public interface ValueSource<T> {
	/**
	 * The key names the value the observer follows, and the observer is called with each new
	 * value.
	 */
	void observe(String key, Consumer<T> observer);
}
