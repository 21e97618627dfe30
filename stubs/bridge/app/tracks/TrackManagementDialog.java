package app.tracks;

import app.ui.Condition;
import app.ui.DialogPanel;
import app.ui.DisplayController;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.WidgetView;
import app.ui3.Dialogs;
import core.shared.poi.Poi;
import gui.map.CoordinateFormat;

/**
 * Bridge until the tracks' part (issue 9) lands, to be dropped then (kept under stubs/bridge/,
 * outside the build's app/tracks exclude): the point dialog that the place search opens for a
 * place, showing its name and coordinates with its actions (e.g. "add favourite") as buttons.
 */
public abstract class TrackManagementDialog {

	public static void showSaveTrackDialog(final TrackManagementDialog owner, final Runnable onSaved, final Poi md) {
		DialogPanel panel = new DialogPanel(md.getName(), CoordinateFormat.formatPosition(md.getLocation()), null, Condition.INFO);
		final Item[] buttons = new Item[md.getActions() != null ? Math.min(2, md.getActions().length) : 0];
		for (int i = 0; i < buttons.length; i++) {
			panel.addButton(buttons[i] = new Item(md.getActions()[i].getLabel(), 4, i + 1));
		}
		panel.addButton(Dialogs.okItem);
		panel.setCallback(new ItemListener() {
			@Override
			public void onItemAction(Item item, WidgetView view) {
				for (int i = 0; i < buttons.length; i++) {
					if (item == buttons[i]) {
						md.getActions()[i].run(md);
					}
				}
			}
		});
		DisplayController.instance.showDisplayable2(panel, DisplayController.instance.getCurrentDisplayable());
	}
}
