package fendelor.apps.navBrowser;

import app.core.FileEntry;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.Model;
import app.ui.TextButton;
import app.ui.WidgetView;
import app.ui3.AppMain;
import core.lib.util.Callback;

import shared.onyx.lang.StringTable;

/**
 * Lists the storages for the app folder, the current folder first; the storage chosen (or null
 * for cancel) goes to the callback.
 */
public class StorageChooserDialog extends Model implements ItemListener {

	/** One command a storage, in the order of the storages; the last one cancels. */
	public final Item[] items;

	private final FileEntry[] storages;
	private final Callback<FileEntry> callback;

	public StorageChooserDialog(FileEntry[] storages, String current, Callback<FileEntry> callback, boolean fromRegistry) {
		super(StringTable.appDirectoryTitle);
		this.storages = storages;
		this.callback = callback;
		// One slot more than there are storages, for cancel. This keeps items[i] lined up with
		// storages[i].
		items = new Item[storages.length + 1];
		for (int i = 0; i < storages.length; i++) {
			// The last argument counts from 1 in list order, and cancel takes storages.length + 1.
			items[i] = new Item(storages[i].path, 4, i + 1);
		}
		items[storages.length] = new Item(StringTable.cancelLabel, 3, storages.length + 1);
		append(new TextButton(StringTable.appDirectoryLabel, current));
		for (Item item : items) {
			addCommand(item);
		}
		setItemListener(this);
	}

	public void show() {
		AppMain.getDisplay().show(this);
	}

	@Override
	public void onItemAction(Item item, WidgetView view) {
		// Hidden first, for every command including cancel, before the callback runs.
		hide();
		for (int i = 0; i < storages.length; i++) {
			// Compared by identity, so only the Item objects built in the constructor match.
			if (item == items[i]) {
				callback.apply(storages[i]);
				return;
			}
		}
		// Cancel, or any item that is not one of the storages, reports null.
		callback.apply(null);
	}
}
