package app.restaurant.core.history;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import core.shared.util.event.ValueSource;

/**
 * The values something took one after the other (e.g. the map's centres): each value added goes
 * to the observers, each under the key it observes with.
 */
public class History<T> implements ValueSource<T> {
	/**
	 * Iteration works on a snapshot, so an observer added while a value is delivered doesn't get
	 * that value.
	 */
	private final List<Map.Entry<String, Consumer<T>>> observers = new CopyOnWriteArrayList<>();

	public void add(T value) {
		for (Map.Entry<String, Consumer<T>> observer : observers) {
			observer.getValue().accept(value);
		}
	}

	@Override
	public void observe(String key, Consumer<T> observer) {
		// The key is kept but plays no part in delivery; an observer added twice hears each value
		// twice.
		observers.add(new AbstractMap.SimpleEntry<>(key, observer));
	}
}
