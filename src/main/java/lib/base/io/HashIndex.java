package lib.base.io;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import app.connection.file.PathUtil;

/**
 * The files below some folders, down to a depth (1 = the folders' own files), optionally only
 * those whose name ends with a suffix, in name order, with a hash of what is there.
 */
public class HashIndex {

	/** A file found: its path below the folder searched ("/sub/name") and its file URL. */
	public static class Entry {
		public final String relativePath;
		public final String filePath;
		private final File file;

		Entry(String relativePath, File file) {
			this.relativePath = relativePath;
			this.file = file;
			this.filePath = "file://" + file.getAbsolutePath();
		}
	}

	private final Vector<Entry> entries = new Vector<>();

	public HashIndex(int depth, String[] folders) {
		this(depth, folders, null);
	}

	public HashIndex(int depth, String[] folders, String suffix) {
		for (String folder : folders) {
			if (folder != null) {
				collect(new File(PathUtil.normalizePath(folder)), "", depth, suffix);
			}
		}
	}

	private void collect(File folder, String relative, int depth, String suffix) {
		File[] files = folder.listFiles();
		// A folder that can't be listed adds nothing; depth 0 stops before going deeper.
		if (files == null || depth < 1) {
			return;
		}
		// Sorted so entries, and with them the hash, come in the same order on each run.
		Arrays.sort(files);
		for (File file : files) {
			// Built from the root down, e.g. "/sub/name.map" for a file one folder below.
			String path = relative + "/" + file.getName();
			if (file.isDirectory()) {
				// A subfolder costs one level, so depth 1 keeps only the folder's own files.
				collect(file, path, depth - 1, suffix);
			} else if (suffix == null || file.getName().endsWith(suffix)) {
				entries.addElement(new Entry(path, file));
			}
		}
	}

	public int size() {
		return entries.size();
	}

	public Entry entryAt(int index) {
		return entries.elementAt(index);
	}

	/** A hash of the files' paths, and with details also of their sizes and modification times. */
	public int computeHash(boolean details) {
		// Order matters: the same paths in another order hash differently; no entries gives 1.
		int hash = 1;
		for (Entry entry : entries) {
			hash = hash * 31 + entry.relativePath.hashCode();
			if (details) {
				hash = hash * 31 + Long.hashCode(entry.file.length());
				hash = hash * 31 + Long.hashCode(entry.file.lastModified());
			}
		}
		return hash;
	}
}
