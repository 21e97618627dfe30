package app.tracks.menu;

import java.io.File;

import app.restaurant.tracklog.TrackStorage;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.WidgetView;
import app.ui3.Dialogs;
import fendelor.apps.common.AppContext;
import fendelor.apps.common.EventListener;
import shared.onyx.lang.StringTable;

/**
 * Shows the tracks' menus. The track file's menu asks whether to delete it: the delete is
 * announced first (DELETE_FILE with the path) and done only when no listener took it over; the
 * tracks folder changed then (TRACKS_CHANGED).
 */
public final class Menus {

	private Menus() {
	}

	public static void show(final AppContext app, MenuId id, final MenuArgs args) {
		// Every other menu id shows nothing.
		if (id != MenuId.OpenTrackMenu) {
			return;
		}
		final File file = TrackStorage.toFile(args.path);
		Dialogs.showQuestion(StringTable.deleteLabel, StringTable.deleteQuestion.replace("@", file.getName()), new ItemListener() {
			@Override
			public void onItemAction(Item item, WidgetView view) {
				if (item == Dialogs.YES) {
					delete(app, args.path);
				}
			}
		});
	}

	/** Deletes the track file or tour folder unless a listener of DELETE_FILE took it over. */
	public static void delete(AppContext app, String path) {
		app.getEventBus().publish(EventListener.DELETE_FILE, path);
		// Checked right after publishing: a listener that takes the delete over marks the event
		// consumed.
		if (!EventListener.DELETE_FILE.isConsumed()) {
			deleteTree(TrackStorage.toFile(path));
		}
		// Sent whether or not the file was deleted here.
		app.getEventBus().publish(EventListener.TRACKS_CHANGED, path);
	}

	/**
	 * Children go first because a folder is only deleted when empty; listFiles gives null for a
	 * plain file.
	 */
	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		f.delete();
	}
}
