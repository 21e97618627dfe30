package app.storage;

import java.util.Objects;

/**
 * Status information about the used storage
 */
public class StorageInfo {
	/**
	 * Defaults to the java.io.File based provider; setProvider can replace it, and null is
	 * rejected.
	 */
	private static StorageStatus provider = new FileStorageStatus();

	/**
	 * @param path
	 *            path on which the free space is queried
	 * @return returns the free space on the file system that contains the given file.
	 */
	public static long getFreeSpace(final String path) {
		return provider.getFreeSpace2(path);
	}

	/**
	 * @param path
	 *            path on which the total space is queried
	 * @return returns the total size in bytes of the file system that contains the given file.
	 */
	public static long getTotalSpace(final String path) {
		return provider.getTotalSpace2(path);
	}

	/**
	 * Replaces the provider for every caller, since the field is static.
	 */
	public static void setProvider(StorageStatus memoryStatus) {
		Objects.requireNonNull(memoryStatus, "memoryStatus must not be null!");
		provider = memoryStatus;
	}
}
