/*
 * File browser for track files that publishes itself on the event bus before it is shown. A chosen
 * file is offered to other handlers first, and only falls through to the browser's own opening
 * when none handled it.
 */
package app.tracks;

import app.ui.Item;
import app.ui3.FileBrowser;
import shared.onyx.lang.StringTable;
import fendelor.apps.common.AppContext;
import fendelor.apps.common.AppEvent;
import fendelor.apps.common.AppEvents;

public abstract class TrackDialogBase extends FileBrowser {
	private static final String[] TRACK_EXTENSIONS = {".trk", ".pk", ".gpx"};
	
	public TrackDialogBase(String path, Item[] commands) {
		super(StringTable.selectTrackLabel, path, 31, TRACK_EXTENSIONS, new TrackFileFilter(), commands);
	}
	
	@Override
	public void show() {
		AppContext.getInstance().getEventBus().publish(AppEvents.FILE_DIALOG, this);
		super.show();
	}

	@Override
	protected void openFile(String filename) {
		AppEvent dx = AppEvents.FILE_SELECTED.newEvent();
		AppContext.dispatch(dx, filename);

		// The default open runs only when no handler marked FILE_SELECTED as handled.
		if (!dx.isHandled()) {
			super.openFile(filename);
		}
	}
}
