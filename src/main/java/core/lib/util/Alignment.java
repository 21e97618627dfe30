package core.lib.util;

/**
 * How a panel is placed in its viewport.
 */
public class Alignment {

	public enum Type {
		/** At the given top, moved up when it would not fit below it. */
		ShiftFromTop
	}

	/**
	 * Fixed at construction; null is not refused.
	 */
	public final Type type;

	public Alignment(Type type) {
		this.type = type;
	}
}
