package platform.common.files;

import java.io.IOException;

/**
 * Reads a map's tile files, from folders or ".pk" archives.
 */
public interface IZipFileProvider {

	/** The tile file's bytes, or null when the map has no such tile. */
	byte[] readTile(String path) throws IOException;
}
