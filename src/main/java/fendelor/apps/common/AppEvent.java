package fendelor.apps.common;

/**
 * An event sent once (made by newEvent from its kind); a listener that handles it consumes it.
 */
public class AppEvent extends EventType {

	public AppEvent(String name) {
		super(name);
	}

	/** A new event of this kind, for one dispatch. */
	public AppEvent newEvent() {
		// Only the name is copied, so consuming the new event leaves this kind untouched.
		return new AppEvent(name);
	}

	/** Whether a listener handled (consumed) it. */
	public boolean isHandled() {
		return isConsumed();
	}

	@Override
	public boolean is(EventType type) {
		// Events match by name, so a copy made by newEvent counts as the same kind as its
		// original.
		return type != null && name.equals(type.name);
	}
}
