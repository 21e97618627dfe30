package app.fileio;

/**
 * A storage root: a folder path ending in '/' and its kind.
 */
public interface FileRoot {

	/**
	 * Ends in '/', so names can be appended directly.
	 */
	String getPath();

	/**
	 * One of the RootType kinds for this root.
	 */
	RootType getType();
}
