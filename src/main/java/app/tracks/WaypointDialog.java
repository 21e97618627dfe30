package app.tracks;

import android.text.InputType;

import app.boundary.Location2;
import app.boundary.LocationParser;
import app.poi.PoiAction;
import app.ui.BaseForm;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.LabeledInput;
import app.ui.WidgetView;
import core.shared.poi.Poi;
import gui.map.CoordinateFormat;
import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.FormStyle;

/**
 * The point dialog: a point's name and coordinates ("lat, lon", as the place search takes them)
 * to add or edit it, with OK and Cancel and the point's own actions (a read-only point shows
 * them only). commandAction hears the command chosen.
 */
public class WaypointDialog extends BaseForm implements ItemListener {
	public static final Item OK_COMMAND = new Item(StringTable.okLabel, 4, 1);
	public static final Item CANCEL_COMMAND = new Item(StringTable.cancelLabel, 3, 2);

	private final Poi poi;
	private final LabeledInput name;
	private final LabeledInput coordinates;
	private final Item[] actions;

	public WaypointDialog(String title, Poi poi) {
		super(title, FormStyle.STANDARD);
		this.poi = poi;
		name = new LabeledInput(StringTable.nameLabel, poi.getName(), 0, InputType.TYPE_CLASS_TEXT);
		Location2 at = poi.getLocation();
		coordinates = new LabeledInput(StringTable.coordinatesLabel, at != null ? CoordinateFormat.formatPosition(at) : "", 0, InputType.TYPE_CLASS_TEXT);
		append(name);
		append(coordinates);
		name.setEnabled(!poi.isReadonly());
		coordinates.setEnabled(!poi.isReadonly());
		PoiAction[] own = poi.getActions();
		actions = new Item[own != null ? own.length : 0];
		for (int i = 0; i < actions.length; i++) {
			// Priorities from 3 on, so the point's actions follow OK (1) and Cancel (2); a null
			// action array gives none.
			addCommand(actions[i] = new Item(own[i].getLabel(), 4, i + 3));
		}
		addCommand(OK_COMMAND);
		addCommand(CANCEL_COMMAND);
		setItemListener(this);
	}

	/** The point as entered (made from the point shown), or null when the coordinates are not valid. */
	public Poi getWaypoint() {
		// A read-only point comes back as it is; its fields were disabled.
		if (poi.isReadonly()) {
			return poi;
		}
		Location2 at = LocationParser.parse(coordinates.getText());
		if (at == null) {
			return null;
		}
		// The name is trimmed; the new point keeps the old category and points back to the shown
		// one as its origin.
		Poi entered = new Poi(name.getText().trim(), poi.getCategory(), at);
		entered.setOrigin(poi);
		return entered;
	}

	@Override
	public void onItemAction(Item item, WidgetView view) {
		for (int i = 0; i < actions.length; i++) {
			// Matched by identity; index i runs the point's action i, so getActions must keep the
			// order it had when the dialog was built.
			if (item == actions[i]) {
				poi.getActions()[i].run(poi);
				return;
			}
		}
		commandAction(item, view);
	}

	/** Hears OK and Cancel. */
	public void commandAction(Item c, WidgetView d) {
	}
}
