package app.restaurant.tracklog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import fendelor.apps.common.AppContext;
import fendelor.apps.common.EventListener;

/**
 * Helpers for tracks: names from the date, and telling the program a track changed.
 */
public final class TrackUtils {

	private TrackUtils() {
	}

	/** The date and time as a track's name, e.g. "2026-12-12_09-40". */
	public static String dateName() {
		// Locale.US keeps the digits ASCII, and HH is 24-hour, so 21:05 gives "..._21-05". Two
		// names made in the same minute are equal.
		return new SimpleDateFormat("yyyy-MM-dd_HH-mm", Locale.US).format(new Date());
	}

	/**
	 * Tells the program the track changed, so that the map draws it again; with saved its file
	 * was written, and the tracks folder changed too.
	 */
	public static void refresh(Track track, boolean saved) {
		AppContext app = AppContext.getInstance();
		// Without an app context nothing is published.
		if (app != null) {
			app.getEventBus().publish(EventListener.TRACK_UPDATED, track);
			if (saved) {
				// Carries the storage's path, or null for a track with no storage.
				app.getEventBus().publish(EventListener.TRACKS_CHANGED, track.getStorage() != null ? track.getStorage().getPath() : null);
			}
		}
	}
}
