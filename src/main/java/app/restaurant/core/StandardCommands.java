package app.restaurant.core;

import app.ui.Item;
import shared.onyx.lang.StringTable;

/**
 * The commands screens share, as templates: withPriority makes the command with its priority.
 */
public enum StandardCommands {
	/** A row's menu (type 8: the options of a row). */
	MENU(StringTable.menuLabel, 8);

	private final String label;
	private final int type;

	StandardCommands(String label, int type) {
		this.label = label;
		this.type = type;
	}

	public Item withPriority(int priority) {
		// A new Item on each call, so each screen gets its own command with its own priority.
		return new Item(label, type, priority);
	}
}
