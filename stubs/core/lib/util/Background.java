package core.lib.util;

import app.ui3.AppMain;

/**
 * Bridge until the map layer's part lands: runs work in the background.
 */
public class Background {

	public static void post(Runnable work, Pools pool) {
		AppMain.execute(work);
	}
}
