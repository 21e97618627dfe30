package fendelor.apps.common;

import java.util.Vector;

import app.map2.LayerState;
import app.map2.MapViewInfo;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.ListScreen;
import app.ui.WidgetView;
import lib.base.layers.LayerInfo;
import lib.core.action.Action;
import lib.core.action.ActionContext;
import shared.onyx.microedition.lcdui.ListItem;
import shared.onyx.microedition.lcdui.Panel;
import shared.onyx.microedition.lcdui.ViewMode;

/**
 * The map types (2D, 3D, vector) as a list: the map shown and its type first, then the actions
 * that are offered now; choosing one runs it, and the panel is told to refresh.
 */
public class MapTypePanel extends Panel implements ItemListener {
	private final ListScreen screen;
	/**
	 * Kept row by row with the screen: element i is the action of row i, or null for the map's
	 * row, which runs nothing.
	 */
	private final Vector<Action> listed = new Vector<>();
	private LayerInfo[] layers;
	private LayerState layerState;

	public MapTypePanel(String title, Action[] actions, MapViewInfo info) {
		screen = new ListScreen(title, ViewMode.DEFAULT);
		screen.setListener(this);
		update(actions, info);
	}

	/** Lists the map and the actions anew. */
	public void update(Action[] actions, MapViewInfo info) {
		screen.clear();
		listed.clear();
		if (info != null) {
			// The null placeholder keeps the indexes of listed and of the screen's rows the same.
			listed.addElement(null);
			screen.addItemToAdapter(new ListItem(info.title, null, info.type != null ? info.type.name() : null, -1, false));
		}
		if (actions != null) {
			for (Action action : actions) {
				// Disabled actions get no row, so a row's index may differ from its action's index
				// in the array.
				if (action.isEnabled()) {
					listed.addElement(action);
					screen.addItemToAdapter(new ListItem(action.label, null));
				}
			}
		}
	}

	/** The layers of the 3D view and their state before. */
	public void setLayers(LayerInfo[] layers, LayerState state) {
		this.layers = layers;
		this.layerState = state;
	}

	/** The panel's actions or map changed: subclasses list them anew. */
	protected void onRefresh(UiEvent event) {
	}

	@Override
	protected WidgetView getScreen() {
		return screen;
	}

	@Override
	public void onItemAction(Item item, WidgetView view) {
		int index = screen.getSelectedIndex();
		// The index is checked against listed, since it may be -1 or point at the map's row.
		if (item == ListScreen.SELECT_ITEM && index >= 0 && index < listed.size() && listed.elementAt(index) != null) {
			Action action = listed.elementAt(index);
			action.execute(new ActionContext(this), action);
			// Subclasses get a refresh after every action run from the list.
			onRefresh(new UiEvent("action", action));
		}
	}
}
