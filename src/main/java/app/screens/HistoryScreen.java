/*
 * Row i is built from entry i of a copy taken at construction, so the selected index picks the
 * matching entry even if the history changes later.
 */
package app.screens;

import java.util.Vector;

import app.history.History;
import app.history.HistoryEntry;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.ListScreen;
import app.ui.WidgetView;
import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.ListItem;

import java.text.DateFormat;
import java.util.Date;

/**
 * The entries of a history, newest first, each with the time it was recorded; choosing one opens
 * it.
 */
public class HistoryScreen extends ListScreen {
	private final Vector<HistoryEntry> entries;

	public HistoryScreen(History history, int viewMode) {
		super(StringTable.historyLabel, viewMode);
		entries = new Vector<>(history.getEntries());
		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
		for (HistoryEntry entry : entries) {
			// entry.time is read as milliseconds since 1970, as Date expects.
			addItemToAdapter(new ListItem(entry.title, null, format.format(new Date(entry.time))));
		}
		setListener(new ItemListener() {
			@Override
			public void onItemAction(Item item, WidgetView view) {
				int index = getSelectedIndex();
				// A negative or out-of-range index does nothing.
				if (index >= 0 && index < entries.size()) {
					close();
					entries.elementAt(index).open();
				}
			}
		});
	}
}
