/*
 * Answers storage queries with java.io.File space figures for the normalized path's file system;
 * StorageInfo uses it as the default StorageStatus.
 */
package app.storage;

import app.connection.file.PathUtil;

import java.io.File;

public class FileStorageStatus implements StorageStatus {
	@Override
	public long getFreeSpace2(String path) {
		final File file = new File(PathUtil.normalizePath(path)); // java.io.File
		return file.getFreeSpace();
	}

	@Override
	public long getTotalSpace2(String path) {
		final File file = new File(PathUtil.normalizePath(path)); // java.io.File
		return file.getTotalSpace();
	}

}
