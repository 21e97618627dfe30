package shared.onyx.microedition.lcdui;

import app.ui.Component;
import app.ui.Item;
import app.ui.ItemActionListener;
import app.ui.TextButton;

/**
 * A form button with a label that runs its action when pressed.
 */
public abstract class ActionButton extends TextButton {

	public ActionButton(String label) {
		super(null, label, 2);
		addItem(new Item(label, 8, 1));
		// Clicking any item of the button runs onAction, whatever the item.
		setActionListener(new ItemActionListener() {
			@Override
			public void onItemClicked(Item item, Component owner) {
				onAction();
			}
		});
	}

	protected abstract void onAction();
}
