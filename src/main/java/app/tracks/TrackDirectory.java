package app.tracks;

import app.core.Settings;
import app.restaurant.tracklog.TrackStorage;
import fendelor.apps.common.AppContext;

/**
 * The tracks folder: the app's folder "tracks", or the shared one (setting "use ape dir" 1).
 */
public final class TrackDirectory {

	private TrackDirectory() {
	}

	/** The tracks folder as a file URL ending '/' (made when missing). */
	public static String getPath() {
		AppContext app = AppContext.getInstance();
		String path = Settings.getInstance().getInt("use ape dir") == 1 ? app.getUserDirectory("tracks") : app.getAppDirectory("tracks");
		// Made on every call; an existing folder is left as it is, so callers can write into it at
		// once.
		TrackStorage.toFile(path).mkdirs();
		return path;
	}
}
