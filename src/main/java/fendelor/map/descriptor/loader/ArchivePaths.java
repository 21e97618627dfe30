package fendelor.map.descriptor.loader;

import app.fileio.FileTask;
import app.restaurant.core.StringUtils;
import fendelor.map.descriptor.MapGroup;

/**
 * Paths of maps whose files lie in an atlas's archive.
 */
public class ArchivePaths {

	/** The path as it is when it exists, else the same file name in the atlas's folder. */
	public static String resolve(MapGroup atlas, String path) {
		// A null path, a path that exists, or an atlas without a folder returns the path
		// unchanged.
		if (path == null || FileTask.exists(path) || atlas.directory == null) {
			return path;
		}
		// Only the file name is kept, and its own folders are dropped.
		return StringUtils.joinPath(atlas.directory, FileTask.getName(path));
	}
}
