package fendelor.apps.common;

/**
 * A kind of event the program sends on its event bus.
 */
public class EventType {
	public final String name;

	public EventType(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
