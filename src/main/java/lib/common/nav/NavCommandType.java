package lib.common.nav;

import app.icons.ArrowIcons;
import app.restaurant.core.ItemList;

/**
 * A type of navigation arrow (turn left, turn right, ...): its id, name, hint, icon, the arrow
 * drawn for it and the left-hand type a right-hand one pairs with. Each type made is registered;
 * getAll and fromId find it.
 */
public class NavCommandType {
	/**
	 * Every type made, in the order made; its own monitor guards both registering and copying.
	 */
	private static final ItemList<NavCommandType> all = new ItemList<>();

	private final String id;
	private final String name;
	private final String hint;
	private final String iconName;
	private final ArrowIcons.Icons arrow;
	private final NavCommandType pairedLeft;
	private final Signal signal = new Signal();

	public NavCommandType(String id, String name, String hint, String iconName, ArrowIcons.Icons arrow, NavCommandType pairedLeft) {
		this.id = id;
		this.name = name;
		this.hint = hint;
		this.iconName = iconName;
		this.arrow = arrow;
		this.pairedLeft = pairedLeft;
		// All fields are set before the type registers, so a lookup never finds it half made.
		synchronized (all) {
			all.add(this);
		}
	}

	/** The types registered, in the order they were made. */
	public static ItemList<NavCommandType> getAll() {
		synchronized (all) {
			// A copy, so callers can loop over it without holding the lock while more types are
			// made.
			ItemList<NavCommandType> copy = new ItemList<>();
			copy.addAll(all);
			return copy;
		}
	}

	/** The type with the id; null when none has it. */
	public static NavCommandType fromId(String id) {
		// The first type made with the id wins; ids are not checked for duplicates.
		for (NavCommandType type : getAll()) {
			if (type.id.equals(id)) {
				return type;
			}
		}
		return null;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getHint() {
		return hint;
	}

	public String getIconName() {
		return iconName;
	}

	public Signal getSignal() {
		return signal;
	}
}
