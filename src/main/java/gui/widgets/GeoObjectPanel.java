package gui.widgets;

import app.ui.ListScreen;
import app.ui.WidgetView;
import core.lib.geo.GeoObject;
import shared.onyx.microedition.lcdui.ListItem;
import shared.onyx.microedition.lcdui.Panel;

/**
 * The panel of an object of the map: it lists the object (its text); another object of its
 * group can take its place.
 */
public class GeoObjectPanel extends Panel {
	private final ListScreen screen;
	private GeoObject object;

	/** The object; whether the panel is compact and whether it closes by itself. */
	public GeoObjectPanel(GeoObject object, boolean compact, boolean autoClose) {
		// The title is the object's text; autoClose picks flags 0x33 instead of 0x13.
		screen = new ListScreen(String.valueOf(object), autoClose ? 0x33 : 0x13);
		setObject(object);
	}

	public String getId() {
		return object.getId();
	}

	public GeoObject getObject() {
		return object;
	}

	public void setObject(GeoObject object) {
		this.object = object;
		// Cleared first, so the list always holds exactly the current object, at index 0.
		screen.clear();
		screen.addItemToAdapter(new ListItem(String.valueOf(object), null, object.getId(), -1, false));
	}

	/** Selects the object with the id if the panel shows it. */
	public boolean select(String id) {
		// Only index 0 exists, so a matching id selects it.
		if (object.getId().equals(id)) {
			screen.selectItem(0);
			return true;
		}
		return false;
	}

	@Override
	protected WidgetView getScreen() {
		return screen;
	}
}
