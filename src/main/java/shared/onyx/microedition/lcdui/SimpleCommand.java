package shared.onyx.microedition.lcdui;

import app.ui.Item;

/**
 * A screen's command with just its label.
 */
public class SimpleCommand extends Item {

	public SimpleCommand(String label) {
		// Only the label varies; every SimpleCommand gets the same type and second value.
		super(label, 1, 2);
	}
}
