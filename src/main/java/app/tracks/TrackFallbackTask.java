/*
 * Background step after a track load that sends the loaded track's points to a map callback for
 * display, then reports success to the callback or shows the error.
 */
package app.tracks;

import app.restaurant.core.BackgroundTask;
import app.ui3.Dialogs;
import app.restaurant.core.PointList;
import shared.onyx.lang.StringTable;
import app.map2.MapCallback;

class TrackFallbackTask extends BackgroundTask {
    TrackFallbackTask(TrackLoadTask loadTask,
		       MapCallback callback) { this.loadTask = loadTask; this.target = callback; }
	final TrackLoadTask loadTask;
	final MapCallback target;

	@Override public void runInBackground() {
		PointList points = loadTask.track.getPoints();
		
		// without track points, fall back to the last route point
		if (points.size() == 0) {
			PointList routePoints = loadTask.track.getRoutePoints();
			// A track with no points but with route points gets only the last route point added,
			// so the map still receives one point; with neither, an empty array is passed.
			if (routePoints != null && routePoints.size() > 0)
				points.add(routePoints.last());
		}
		
		target.showPoints(points.toArray(), loadTask.opener.owner.getMapView());
	}
	@Override public void onFinished() {
		if (this.error == null)
			target.onLoaded();
		else {this.error.printStackTrace(); Dialogs.showError(StringTable.openTrackError2, this.error); }
	}
}
