package fendelor.apps.common;

/**
 * A kind of event the program sends on its event bus.
 */
public class EventType {
	public final String name;
	/**
	 * Shared by every publish of this type; EventBus resets it before each.
	 */
	private boolean consumed;

	public EventType(String name) {
		this.name = name;
	}

	public boolean is(EventType type) {
		// Identity, not name: two types made with the same name are different events.
		return this == type;
	}

	public boolean isAny(EventType... types) {
		for (EventType type : types) {
			if (this == type) {
				return true;
			}
		}
		return false;
	}

	/** Stops the event here: the listeners after this one don't hear it. */
	public void consume() {
		consumed = true;
	}

	public boolean isConsumed() {
		return consumed;
	}

	void reset() {
		consumed = false;
	}

	@Override
	public String toString() {
		return name;
	}
}
