package app.storage;

/**
 * Status information about the used storage
 */
public interface StorageStatus {
	/**
	 * @param path
	 *            path on which the free space is queried
	 * @return returns the free space on the file system that contains the given file.
	 */
	long getFreeSpace2(String path);

	/**
	 * @param path
	 *            path on which the total space is queried
	 * @return returns the total size in bytes of the file system that contains the given file.
	 */
	long getTotalSpace2(String path);
}
