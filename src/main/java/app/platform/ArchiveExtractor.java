package app.platform;

import app.fileio.TaskListener;

/**
 * Unpacks an archive into a folder.
 */
public interface ArchiveExtractor {

	/**
	 * Implementations report progress through the listener and throw on failure.
	 */
	void extract(String archive, String targetDir, TaskListener listener) throws Exception;
}
