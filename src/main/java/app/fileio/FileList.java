package app.fileio;

import app.connection.file.PathUtil;
import app.restaurant.core.ObjectList;

import java.io.File;

/**
 * The files below one or more root folders, down to a given depth of sub-folders.
 */
public class FileList extends ObjectList<FileList.Entry> {

	/** A listed file: its path relative to its root, its local path and its modification time. */
	public static class Entry {

		public final String name;

		public final String localPath;

		public final long lastModified;

		public Entry(String name, String localPath, long lastModified) {
			this.name = name;
			this.localPath = localPath;
			this.lastModified = lastModified;
		}
	}

	public FileList(int depth, String[] roots) {
		for (String root : roots) {
			collect(new File(PathUtil.normalizePath(root)), "", depth);
		}
	}

	private void collect(File dir, String prefix, int depth) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				if (depth > 0) {
					collect(child, prefix + child.getName() + "/", depth - 1);
				}
			} else {
				add(new Entry(prefix + child.getName(), child.getPath(), child.lastModified()));
			}
		}
	}
}
