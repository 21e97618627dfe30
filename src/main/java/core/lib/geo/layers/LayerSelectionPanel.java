/*
 * Shows the map layers in a list screen: the first row holds the on/off state of the layers and
 * each later row names one id of the panel's own selection. A select action on the first row flips
 * that state, and on a later row it removes that id. After each change the rows are rebuilt before
 * the subclass hears of it.
 */
package core.lib.geo.layers;

import app.restaurant.core.ItemList;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.ListScreen;
import app.ui.WidgetView;
import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.ListItem;
import shared.onyx.microedition.lcdui.Panel;
import shared.onyx.microedition.lcdui.ViewMode;

/**
 * The map layers as a list: first whether layers are shown at all (a tap switches it), then the
 * layers selected (a tap takes one out of the selection). Subclasses hear the changes.
 */
public abstract class LayerSelectionPanel extends Panel implements ItemListener {
	private final ListScreen screen = new ListScreen(StringTable.layerLabel, ViewMode.DEFAULT);
	private final ItemList<Integer> selection = new ItemList<>();
	private boolean enabled;

	public LayerSelectionPanel(ItemList<Integer> selection, boolean enabled) {
		this.selection.addAll(selection);
		this.enabled = enabled;
		screen.setListener(this);
		fill();
	}

	private void fill() {
		screen.clear();
		// The on/off text is entry 0 of the options while layers are on and entry 1 while they are
		// off.
		screen.addItemToAdapter(new ListItem(StringTable.layerLabel, null, StringTable.onOffOptions[enabled ? 0 : 1], -1, true));
		for (Integer id : selection) {
			screen.addItemToAdapter(new ListItem(StringTable.layerLabel + " " + id, null));
		}
	}

	protected abstract void onEnabledChanged(boolean enabled);

	protected abstract void onSelectionChanged(ItemList<Integer> selection);

	@Override
	protected WidgetView getScreen() {
		return screen;
	}

	@Override
	public void onItemAction(Item item, WidgetView view) {
		int index = screen.getSelectedIndex();
		// Anything other than a select action, or no row being selected (a negative index), is
		// ignored.
		if (item != ListScreen.SELECT_ITEM || index < 0) {
			return;
		}
		if (index == 0) {
			enabled = !enabled;
			fill();
			onEnabledChanged(enabled);
		} else if (index <= selection.size()) {
			// Rows sit one past their selection entry because row 0 is the on/off row, so tapping
			// row 2 removes selection entry 1.
			selection.removeElementAt(index - 1);
			fill();
			onSelectionChanged(selection);
		}
	}
}
