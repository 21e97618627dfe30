package shared.onyx.microedition.lcdui;

import app.ui.Item;
import app.ui.ItemListener;
import app.ui.ListScreen;
import app.ui.WidgetView;

/**
 * A titled list of rows with icons; a chosen row (SELECT_COMMAND) and the commands go to
 * commandAction.
 */
public class IconList extends ListScreen implements ItemListener {

	public IconList(String title, int mode) {
		super(title, mode | 0x10);
		// The list listens to itself until setCommandListener replaces it; after that
		// commandAction here is no longer called.
		setListener(this);
	}

	public void setCommandListener(ItemListener listener) {
		setListener(listener);
	}

	public int addItem(IconListItem item) {
		return addItemToAdapter(item);
	}

	/** The text of the row. */
	public String getString(int index) {
		return getLabel(index);
	}

	@Override
	public void onItemAction(Item item, WidgetView view) {
		commandAction(item, view);
	}

	public void commandAction(Item item, WidgetView view) {
	}
}
