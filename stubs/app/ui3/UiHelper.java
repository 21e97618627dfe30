package app.ui3;

import app.fileio.ProgressListener;
import platform.ui.UiContext;

/**
 * Bridge until the map layer's part lands: the progress of file work no screen shows.
 */
public class UiHelper {

	public static ProgressListener progressListener() {
		return UiContext.get();
	}
}
