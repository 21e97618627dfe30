package shared.onyx.microedition.lcdui;

import app.core.Settings;
import app.ui.ItemList;

/**
 * Keeps the state of form items in the settings under a key, so that it lasts across restarts:
 * the selected index of each choice (ItemList), in the order of the items.
 */
public class Preferences {

	/**
	 * One comma-separated index per item, -1 for an item that is not a choice; e.g. a choice at 2
	 * and a text field give "2,-1".
	 */
	public static void writeState(String key, Object[] items) {
		StringBuilder state = new StringBuilder();
		for (Object item : items) {
			if (state.length() > 0) {
				state.append(',');
			}
			state.append(item instanceof ItemList ? ((ItemList) item).getSelectedIndex() : -1);
		}
		Settings.getInstance().putString(key, state.toString());
	}

	/** Gives the items the state kept under the key; an index past an item's end is left out. */
	public static void readState(String key, Object[] items) {
		String state = Settings.getInstance().getString(key);
		// Nothing stored yet: the items keep their current state.
		if (state == null) {
			return;
		}
		String[] indices = state.split(",");
		// Stops at the shorter of the two, so a form that gained or lost items keeps what matches
		// by position.
		for (int i = 0; i < items.length && i < indices.length; i++) {
			// An entry that is not a number throws NumberFormatException; only text written by
			// writeState is expected here.
			int index = Integer.parseInt(indices[i]);
			if (items[i] instanceof ItemList && index >= 0 && index < ((ItemList) items[i]).size()) {
				((ItemList) items[i]).setSelected(index, true);
			}
		}
	}
}
