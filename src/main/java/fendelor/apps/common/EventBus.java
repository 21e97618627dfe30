package fendelor.apps.common;

import java.util.Vector;

import app.events.LocationEvent;

/**
 * Sends the program's events to its listeners, in the order they were added.
 */
public class EventBus {
	private final Vector<EventListener> listeners = new Vector<>();

	public void addListener(EventListener listener) {
		if (!listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}

	public void removeListener(EventListener listener) {
		listeners.removeElement(listener);
	}

	public void publish(EventType type, Object data) {
		type.reset();
		for (EventListener listener : new Vector<>(listeners)) {
			listener.onEvent(type, data);
			if (type.isConsumed()) {
				break;
			}
		}
	}

	public void post(LocationEvent event) {
		publish(EventListener.LOCATION, event);
	}
}
