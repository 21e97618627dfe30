package app.restaurant.fileio;

import app.fileio.FileTask;

/**
 * Turns a logical path ("tracks/a.gpx": a kind of data, then the path below its folder) into the
 * file's place on the device through a PathMapper.
 */
public final class PathResolver {

	private PathResolver() {
	}

	/** The file's URL, or null without a mapper or when the mapper has no folder for the kind. */
	public static String resolve(PathMapper mapper, String logical) {
		if (mapper == null) {
			return null;
		}
		// Backslashes count as separators: "tracks\a.gpx" resolves like "tracks/a.gpx".
		String path = logical.replace('\\', '/');
		int slash = path.indexOf('/');
		String folder = mapper.getAppDirectory(slash < 0 ? path : path.substring(0, slash));
		if (folder == null) {
			return null;
		}
		// A bare kind ("tracks") gives the folder itself.
		return slash < 0 ? folder : FileTask.joinPath(folder, path.substring(slash + 1));
	}
}
