package app.core;

import app.connection.file.FileSystemRegistry;
import app.connection.file.PathUtil;
import platform.storage.Storage;

/**
 * The storages the app folder may lie on.
 */
public final class AppDirectory {

	private AppDirectory() {
	}

	/**
	 * The storage roots of the file system registry, each with the app folder on it ("navbr/")
	 * as its app path; writableOnly leaves out read-only ones.
	 */
	public static FileEntry[] listStorages(boolean writableOnly) {
		FileEntry[] all = Storage.listEntries(false);
		for (FileEntry entry : all) {
			// Every entry gets its app path, including entries left out below.
			entry.appPath = entry.getNavPath();
		}
		if (!writableOnly) {
			return all;
		}
		java.util.Vector<FileEntry> writable = new java.util.Vector<>();
		for (FileEntry entry : all) {
			if (FileSystemRegistry.isWritable(new java.io.File(PathUtil.normalizePath(entry.path)))) {
				writable.addElement(entry);
			}
		}
		// Keeps the storages in the registry's order.
		return writable.toArray(new FileEntry[0]);
	}
}
