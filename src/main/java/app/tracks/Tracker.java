package app.tracks;

import ftp.server.FtpServerConfig;

/**
 * The tracks' part in a file server: the tracks folder is named in the server's config (the
 * entry "tracks"), so that the server knows a path under it as a track's.
 */
public class Tracker {

	public static void register(FtpServerConfig config) {
		config.addEntry("tracks", TrackDirectory.getPath());
	}
}
