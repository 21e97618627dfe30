package app.tracks;

import app.restaurant.core.BackgroundTask;
import app.ui3.Dialogs;
import app.restaurant.core.PointList;
import shared.onyx.lang.StringTable;
import app.map2.MapCallback;

class TrackFallbackTask extends BackgroundTask {
    TrackFallbackTask(TrackLoadTask loadTask,
		       MapCallback cpx) { this.loadTask = loadTask; this.target = cpx; }
	final TrackLoadTask loadTask;
	final MapCallback target;

	@Override public void runInBackground() {
		// Points are added to the track's own list, so the fallback point stays in it.
		PointList fnx = loadTask.track.getPoints();
		
		// without track points, fall back to the last route point
		if (fnx.size() == 0) {
			PointList fny = loadTask.track.getRoutePoints();
			if (fny != null && fny.size() > 0)
				fnx.add(fny.last());
		}
		
		// The points are shown on the owner's current map view; the callback then gets onSelected.
		target.showPoints(fnx.toArray(), loadTask.opener.owner.getMapView());
	}
	@Override public void onFinished() {
		if (this.error == null)
			target.onLoaded();
		else {this.error.printStackTrace(); Dialogs.showError(StringTable.openTrackError2, this.error); }
	}
}
