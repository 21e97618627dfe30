package shared.onyx.microedition.lcdui;

import app.ui.Item;

/**
 * A command of a menu entry (an item command, shown in the entry's options).
 */
public class MenuCommand extends Item {

	public MenuCommand(String label) {
		// Type 8 is the item-command type that ListItem.eightItem refers to.
		super(label, 8, 5);
	}
}
