package platform.base.fileio;

import java.io.IOException;

/**
 * A map's files cannot be read at all, e.g. its storage is gone.
 */
public class FileLoadException extends IOException {
	/**
	 * An IOException, so code catching IOException handles it too.
	 */
	public FileLoadException(String message) {
		super(message);
	}
}
