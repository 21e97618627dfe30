package app.map2;

import app.restaurant.core.ItemList;
import app.ui.ListScreen;
import app.ui.WidgetView;
import gui.data.poi.filters.PoiFilterSource;
import gui.layers.LayerConfig;
import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.ListItem;
import shared.onyx.microedition.lcdui.Panel;
import shared.onyx.microedition.lcdui.ViewMode;

/**
 * The POI groups shown on the map (of the layers the config holds), as a list; setting the active
 * groups hands them to the filter source, which tells the map.
 */
public class PoiFilterPanel extends Panel {
	private final ListScreen screen = new ListScreen(StringTable.poisLabel, ViewMode.DEFAULT);
	private final PoiFilterSource source;

	public PoiFilterPanel(LayerConfig config, PoiFilterSource source) {
		this.source = source;
		// The list starts with the groups the source holds now.
		fill();
	}

	private void fill() {
		// Cleared first, so filling again doesn't add rows twice.
		screen.clear();
		for (Integer group : source.getActiveGroups()) {
			// One row per group, labelled with the POI label and the group's number.
			screen.addItemToAdapter(new ListItem(StringTable.poisLabel + " " + group, null));
		}
	}

	/** Shows the POI groups given (and, with preview, a tour's preview). */
	public void setActiveGroups(ItemList<Integer> groups, boolean preview) {
		// The source is set before fill, so the list shows the new groups.
		source.setActiveGroups(groups);
		fill();
	}

	@Override
	protected WidgetView getScreen() {
		return screen;
	}
}
