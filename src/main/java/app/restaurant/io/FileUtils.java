package app.restaurant.io;

import java.io.File;

import app.fileio.ProgressListener;
import app.restaurant.tracklog.TrackStorage;

/**
 * Files by path or file URL: join, exists, move.
 */
public final class FileUtils {

	private FileUtils() {
	}

	/** The child's path in the folder. */
	public static String join(String folder, String child) {
		// Adds '/' only when the folder lacks one: "a/" and "a" both give "a/b".
		return folder.endsWith("/") ? folder + child : folder + "/" + child;
	}

	public static boolean exists(String path) {
		return TrackStorage.toFile(path).exists();
	}

	/**
	 * Moves the file or folder (its contents into the target folder when that exists already);
	 * the listener hears the progress (may be null), done (may be null) runs after.
	 */
	public static void move(String source, String target, ProgressListener listener, Runnable done) {
		File from = TrackStorage.toFile(source);
		File to = TrackStorage.toFile(target);
		if (from.exists()) {
			// Creates the target's missing parent folders first; a target without a parent needs
			// none.
			if (to.getParentFile() != null) {
				to.getParentFile().mkdirs();
			}
			app.connection.file.FileUtils.moveTree(from.toPath(), to.toPath(), listener);
		}
		// done runs even when the source doesn't exist and nothing was moved.
		if (done != null) {
			done.run();
		}
	}
}
