package track.views;

import app.restaurant.tracklog.Track;
import app.ui3.AppMain;

/**
 * Makes a track's points ready to be shown, then runs the next step on the UI thread. The
 * program's tracks keep their points in memory (Track), so there is nothing to read first.
 */
public final class TrackLoader {

	private TrackLoader() {
	}

	public static void load(Track track, Runnable then) {
		// Posted even though nothing is loaded, so then runs on the UI thread whatever thread
		// calls.
		AppMain.post(then);
	}
}
