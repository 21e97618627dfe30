package app.tracks.menu;

/**
 * What a menu is for: a file's path.
 */
public class MenuArgs {
	/**
	 * Handed to TrackStorage.toFile, like the folder paths TrackDirectory returns.
	 */
	public final String path;

	public MenuArgs(String path) {
		this.path = path;
	}
}
