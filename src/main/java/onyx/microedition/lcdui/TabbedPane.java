package onyx.microedition.lcdui;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import app.ui.DisplayController;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.ListScreen;
import app.ui.WidgetView;
import shared.onyx.microedition.lcdui.ListItem;
import shared.onyx.microedition.lcdui.Panel;
import shared.onyx.microedition.lcdui.ViewMode;

/**
 * A panel of tabs: it lists its tabs (caption and icon, the selected one marked) under its
 * title; choosing a tab selects it and shows what the tab holds, a panel or a screen.
 */
public class TabbedPane extends Panel implements ItemListener {
	private final Vector<TabItem> tabs = new Vector<>();
	private String title;
	/**
	 * -1 while no tab is selected.
	 */
	private int selected = -1;
	private ListScreen screen;

	public void append(TabItem tab) {
		tabs.addElement(tab);
		// Lists the tabs again, keeping the screen.
		invalidate(false);
	}

	public void setSelectedIndex(int index) {
		selected = index;
		if (screen != null) {
			// Kept even while there is no screen; invalidate marks it once the tabs are listed.
			screen.selectItem(index);
		}
	}

	public int getSelectedIndex() {
		return selected;
	}

	public void setTitle(String title) {
		this.title = title;
		invalidate(true);
	}

	/** The size of the tabs' icons. */
	public int getIconWidth() {
		return MIDlet.scaleInt(32);
	}

	public int getIconHeight() {
		return MIDlet.scaleInt(32);
	}

	/** Lists the tabs again; with all the list is made anew (a new title). */
	public void invalidate(boolean all) {
		if (screen == null) {
			return;
		}
		if (all && !isVisible()) {
			// Dropped so that the next getScreen builds a list with the current title.
			screen = null;
			return;
		}
		// Cleared and filled in tab order, so list index i is tab i.
		screen.clear();
		for (TabItem tab : tabs) {
			screen.addItemToAdapter(new ListItem(tab.caption, tab.icon));
		}
		if (selected >= 0) {
			screen.selectItem(selected);
		}
	}

	@Override
	protected WidgetView getScreen() {
		if (screen == null) {
			screen = new ListScreen(title, ViewMode.DEFAULT);
			screen.setListener(this);
			// Fills the new list and marks the selected tab.
			invalidate(false);
		}
		return screen;
	}

	/** A tab was chosen: it is selected and its content shown. */
	@Override
	public void onItemAction(Item item, WidgetView view) {
		// The list's selection tells the tab; item only tells the kind of action.
		int index = screen.getSelectedIndex();
		// Other actions, and an index outside the tabs, are ignored.
		if (item == ListScreen.SELECT_ITEM && index >= 0 && index < tabs.size()) {
			setSelectedIndex(index);
			Object content = tabs.elementAt(index).content;
			if (content instanceof Panel) {
				((Panel) content).show();
			} else if (content instanceof WidgetView) {
				DisplayController.instance.setCurrent2((WidgetView) content);
			}
		}
	}
}
