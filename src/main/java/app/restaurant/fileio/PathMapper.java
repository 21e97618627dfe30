package app.restaurant.fileio;

/**
 * Knows where the program keeps a kind of data: the folder for a name such as "tracks".
 */
public interface PathMapper {

	/** The folder for the name, as a file URL ending with '/'; null when it has none. */
	String getAppDirectory(String name);
}
