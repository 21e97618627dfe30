/*
 * Map callback that, once the user picks a map for a loaded track, tells the owner that loading
 * started and runs a TrackOpenTask on that map.
 */
package app.tracks;

import app.ui3.Dialogs;
import app.restaurant.core.Tasks;
import app.ui3.AppMain;
import shared.onyx.lang.StringTable;
import app.map2.MapCallback;
import fendelor.map.descriptor.BaseMap;

class TrackSelectListener extends MapCallback {
	TrackSelectListener(final TrackLoadTask tlt) { this.loadTask = tlt; }
	
	final TrackLoadTask loadTask;
	
	@Override public void onSelected(int numSelected, BaseMap target) {
		// A null target means no map was chosen, so the selection screen is closed by going back.
		try { if (target != null) {
			this.loadTask.opener.owner.self.onTrackLoading();
			Tasks.start(new TrackOpenTask(this, target));
		}
		else this.closeSelection(); }
		catch (Exception ex)
		{ Dialogs.showError(StringTable.openTrackError2, ex); }
	}
	public void closeSelection() {
		AppMain.goBack();
	}
}
