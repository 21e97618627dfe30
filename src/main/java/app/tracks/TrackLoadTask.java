package app.tracks;

import app.restaurant.core.BackgroundTask;
import app.ui3.Dialogs;
import app.restaurant.core.Tasks;
import app.restaurant.tracklog.Track;
import app.restaurant.tracklog.TrackStorages;
import shared.onyx.lang.StringTable;

class TrackLoadTask extends BackgroundTask {
    TrackLoadTask(final TrackOpener opener, String path, boolean fresh, boolean readOnly) {
    	this.opener = opener; this.path = path; this.fresh = fresh; this.readOnly = readOnly;
    }
	final TrackOpener opener;
	final String path;
	final boolean readOnly, fresh;
	Track track;
	
	@Override public void runInBackground() {
		String file = path;
		boolean pk = false;
		
		// a pocket tour is a directory holding the track file
		if (file.endsWith(".pk")) {
			pk = true; 
			// For a .pk path the track file inside the directory is opened.
			file = file + "/tour.trk";
		}
		
		// A track opened fresh is not shown, so shown is the inverse of fresh; storage creation gets both values.
		boolean shown = !this.fresh;
		track = Track.open(TrackStorages.getInstance().create(this.fresh, shown), file);
		
		track.packed = pk;
		
		track.setReadOnly(readOnly);
	}

	@Override public void onFinished() {
		if (this.error == null) {
			// Only browse mode (3) goes on to show the track; mode 5 stops after the load.
			if (opener.mode == 3) {
				opener.owner.self.dismiss();
				Tasks.start(new TrackFallbackTask(this, new TrackSelectListener(this)));
			}
		}
		else Dialogs.showError(StringTable.openTrackError, this.error);
	}
}
