package fendelor.apps.common;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import app.events.LocationEvent;
import app.restaurant.core.AppLog;
import app.restaurant.core.Dispatch;
import app.restaurant.core.Tasks;

/**
 * Sends the program's events to its listeners, in the order they were added.
 */
public class EventBus {
	/**
	 * Vector keeps listeners in the order added; publish walks a copy, so a listener may add or
	 * remove listeners while an event is delivered.
	 */
	private final Vector<EventListener> listeners = new Vector<>();
	/**
	 * Maps each listener to the wrapper registered for it; removeListener needs it to find the
	 * element actually held in listeners.
	 */
	private final Map<EventListener, EventListener> wrappers = Collections.synchronizedMap(new HashMap<EventListener, EventListener>());

	public void addListener(EventListener listener) {
		// A listener already held (by equals) is not added twice.
		if (!listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}

	/**
	 * Adds the listener so that it hears the events where the dispatch runs them (FOREGROUND: on
	 * the UI thread); what it throws is logged.
	 */
	public void addListener(final EventListener listener, final Dispatch dispatch) {
		EventListener wrapper = new EventListener() {
			@Override
			public void onEvent(final EventType type, final Object data) {
				Tasks.post(new Runnable() {
					@Override
					public void run() {
						try {
							listener.onEvent(type, data);
						} catch (Exception e) {
							AppLog.error("Event " + type + " for " + listener, e);
						}
					}
				}, dispatch);
			}
		};
		// Adding the same listener again replaces its old wrapper, so it hears each event once.
		EventListener old = wrappers.put(listener, wrapper);
		if (old != null) {
			listeners.removeElement(old);
		}
		addListener(wrapper);
	}

	public void removeListener(EventListener listener) {
		EventListener wrapper = wrappers.remove(listener);
		listeners.removeElement(wrapper != null ? wrapper : listener);
	}

	public void publish(EventType type, Object data) {
		// The consumed flag lives on the shared EventType, so it is cleared before every publish.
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
