/*
 * Background step that opens a loaded track on the map the user picked. It decides the anchor
 * location, lets the owner switch maps when needed, notifies the owner and refreshes the track,
 * with progress shown while it runs.
 */
package app.tracks;

import app.boundary.Location2;
import app.restaurant.core.BackgroundTask;
import app.ui3.Dialogs;
import app.restaurant.tracklog.TrackPoint;
import app.restaurant.tracklog.TrackUtils;
import app.ui3.AppMain;
import shared.onyx.lang.StringTable;
import fendelor.map.descriptor.BaseMap;
import fendelor.map.descriptor.MapGroup;

class TrackOpenTask extends BackgroundTask {
    TrackOpenTask(TrackSelectListener outer,
		      final BaseMap map) { 
    	this.outer = outer; this.map = map;
    }

	final TrackSelectListener outer;
	final BaseMap map;
	
	@Override public void runInBackground() {
		AppMain.showProgress(true, StringTable.loadingTrack);
		Location2 anchor = map.anchor;
		
		// Without a map anchor, the track's first point becomes the anchor.
		if (anchor == null) { 
			anchor = outer.loadTask.track.getPoint(0); 
		}
		
		// Only a TrackPoint anchor becomes the track's current point; a plain location leaves
		// currentPoint unchanged.
		if (anchor instanceof TrackPoint)
			outer.loadTask.track.currentPoint = (TrackPoint)anchor;

		if (map instanceof MapGroup) ((MapGroup)map).setAnchor(anchor);
		
		if (outer.loadTask.opener.owner.getMapView() != map)
			outer.loadTask.opener.owner.self.onTrackLoaded(map, anchor);
		
		outer.loadTask.opener.owner.self.onTrackOpened(outer.loadTask.track);
		
		TrackUtils.refresh(outer.loadTask.track, false);
	}
	@Override public void onFinished() {
		// Progress is hidden whether or not the run failed.
		AppMain.showProgress(false, StringTable.loadingTrack);

		if (this.error != null) 
		{ this.error.printStackTrace(); Dialogs.showError(StringTable.openTrackError2, this.error); }
	}
}
