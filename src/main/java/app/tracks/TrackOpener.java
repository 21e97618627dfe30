/*
 * Track file browser that starts a TrackLoadTask for the picked file. It carries the owner dialog
 * and action code that the later loading steps read.
 */
package app.tracks;

import app.restaurant.core.Tasks;
import app.tracks.menu.MenuArgs;
import app.tracks.menu.MenuId;
import app.tracks.menu.Menus;
import app.ui.Item;
import app.ui3.AppMain;
import fendelor.apps.common.AppContext;

class TrackOpener extends TrackDialogBase {
	final TrackManagementDialog owner;
	final int mode;
	
	TrackOpener(TrackManagementDialog owner, String path, Item[] commands, int mode) {
		super(path, commands);
		this.owner = owner;
		this.mode = mode;
	}

	/**
	 * Files picked in the browser always load with read-only set to false.
	 */
	@Override public void onFileSelected(String url) { loadTrack(url, false); }
	
	@Override public void onCancel() { AppMain.goBack(); }

	@Override public void onCommand(Item c, String path) {
		if (c == TrackManagementDialog.openTrackCommand) {
			Menus.show(AppContext.getInstance(), MenuId.OpenTrackMenu, new MenuArgs(path));
		}
	}

	public void loadTrack(String path, boolean ro) {
		// Mode 5, set by addTrack, loads the track as fresh; every other mode opens it as an
		// existing track.
		boolean fresh = this.mode == 5;
		Tasks.start(new TrackLoadTask(this, path, fresh, ro));
	}
}
