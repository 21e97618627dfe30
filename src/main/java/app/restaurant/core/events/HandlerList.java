package app.restaurant.core.events;

import java.util.Vector;

/**
 * The handlers of a kind of event: each value fired goes to every handler in the order they
 * were added.
 */
public class HandlerList<T> {
	private final Vector<Handler<T>> handlers = new Vector<>();

	public void addHandler(Handler<T> handler) {
		handlers.addElement(handler);
	}

	public void removeHandler(Handler<T> handler) {
		handlers.removeElement(handler);
	}

	public void fire(T value) {
		// Iterates over a copy, so a handler may add or remove handlers while a value is fired.
		for (Handler<T> handler : new Vector<>(handlers)) {
			handler.handle(value);
		}
	}
}
