package app.fileio;

import app.connection.file.FileConnection;
import app.connection.file.PathUtil;
import app.restaurant.core.ObjectList;
import app.restaurant.core.StringUtils;

import java.io.File;
import java.util.Collections;

/**
 * The files below one or more root folders, down to a given depth of sub-folders (-1: all), or
 * the files a sync server lists for a folder (parse).
 */
public class FileList extends ObjectList<FileList.Entry> {

	/** A listed file: its path relative to its root, its local path and its modification time. */
	public static class Entry {

		/** A deleted file is kept under its name with this ending (its trash name). */
		private static final String TRASH_SUFFIX = ".deleted";

		public final String name;

		/** The file's URL on the device; null for a file the server lists. */
		public final String localPath;

		public final long lastModified;

		private boolean used;

		public Entry(String name, String localPath, long lastModified) {
			this.name = name;
			this.localPath = localPath;
			this.lastModified = lastModified;
		}

		/** The name (or path) a deleted file is kept under. */
		public static String trashName(String file) {
			return file + TRASH_SUFFIX;
		}

		/**
		 * Whether the entry is not to be sent either way: a deleted file (under its trash name) or
		 * one a sync has dealt with already (markUsed).
		 */
		public boolean isFile() {
			// True for trash names and for entries markUsed has set; neither is sent.
			return used || name.endsWith(TRASH_SUFFIX);
		}

		/** The name of the file the entry stands for: a deleted file's own name, else its name. */
		public String getKey() {
			// E.g. "a/b.txt.deleted" gives "a/b.txt", so a deleted file and the file share one
			// key.
			return name.endsWith(TRASH_SUFFIX) ? name.substring(0, name.length() - TRASH_SUFFIX.length()) : name;
		}

		/** The entry's path below its folder. */
		public String getPath() {
			return name;
		}

		public void markUsed() {
			used = true;
		}

		/** The entry's path below its folder (as the overlay form names it). */
		public String getName() {
			return name;
		}

		/** Whether the entry is a folder on the device. */
		public boolean isDirectory() {
			return localPath != null && FileTask.isDirectory(localPath);
		}

		/**
		 * 0 when both stand for the same file with the same time: to the millisecond when strict,
		 * else within two seconds (the file times some file systems keep); else their order.
		 */
		public int compare(Entry other, boolean strict) {
			// Keys are compared first, so a file and its trash name order together and then by
			// time.
			int byKey = getKey().compareTo(other.getKey());
			if (byKey != 0) {
				return byKey;
			}
			long difference = lastModified - other.lastModified;
			// Within 2000 ms either way is equal: 1000 against 2999 gives 0, 1000 against 3000
			// gives -1.
			if (!strict && Math.abs(difference) < 2000) {
				return 0;
			}
			// signum keeps the result in -1..1, where casting the long difference to int could
			// flip its sign.
			return Long.signum(difference);
		}

		/** The name, with the time first ("time;name", a line of the server's list) when asked. */
		public String describe(boolean withTime) {
			return withTime ? lastModified + ";" + name : name;
		}

		@Override
		public String toString() {
			return describe(true);
		}
	}

	/**
	 * For parse, sorted and diff, which fill the list themselves.
	 */
	private FileList() {
	}

	public FileList(int depth, String[] roots) {
		for (String root : roots) {
			// Names are relative to each root, so two roots can give entries of the same name.
			collect(new File(PathUtil.normalizePath(root)), "", depth);
		}
	}

	private void collect(File dir, String prefix, int depth) {
		File[] children = dir.listFiles();
		// listFiles gives null for a missing or unreadable folder, which then adds nothing.
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				// depth 0 stops descending; a negative depth never reaches 0 by counting down, so
				// -1 lists everything.
				if (depth != 0) {
					collect(child, prefix + child.getName() + "/", depth - 1);
				}
			} else {
				// name is the path below the root with '/' separators; localPath is the file's
				// URL.
				add(new Entry(prefix + child.getName(), FileConnection.toFileUrl(child.getPath()), child.lastModified()));
			}
		}
	}

	/** The first entry whose name ends with the suffix, or null. */
	public Entry findBySuffix(String suffix) {
		// Scans in list order; the first match wins.
		for (int i = 0; i < size(); i++) {
			if (get(i).name.endsWith(suffix)) {
				return get(i);
			}
		}
		return null;
	}

	/**
	 * Reads a sync server's list: a first line ("OK;..."), then a line "time;name" a file.
	 */
	public static FileList parse(String text) {
		FileList list = new FileList();
		String[] lines = StringUtils.splitNonEmpty(text.replace("\r", ""), '\n', 0);
		// Starts at 1: the first non-empty line is the server's status line, not a file.
		for (int i = 1; i < lines.length; i++) {
			String[] fields = StringUtils.splitOnce(lines[i], ';');
			// Lines without both fields are skipped; a time that is not a number throws
			// NumberFormatException.
			if (fields.length == 2) {
				list.add(new Entry(fields[1], null, Long.parseLong(fields[0])));
			}
		}
		return list;
	}

	/** The entries ordered by name. */
	public FileList sorted() {
		FileList list = new FileList();
		list.addAll(this);
		// Sorts a copy; this list keeps its own order.
		Collections.sort(list, (a, b) -> a.name.compareTo(b.name));
		return list;
	}

	/** The entry of that name, or null. */
	public Entry find(String key) {
		for (Entry entry : this) {
			// Matches the exact name, not the key, so a trash name does not find its file.
			if (entry.name.equals(key)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * The entries of a that b lacks: b has none of the same name or, unless only names count, none
	 * of the same name and time (see Entry.compare).
	 */
	public static FileList diff(boolean namesOnly, boolean strict, FileList a, FileList b) {
		FileList list = new FileList();
		for (Entry entry : a) {
			Entry other = b.find(entry.name);
			// namesOnly ignores times; otherwise a same-named entry is kept when compare is not 0.
			if (other == null || (!namesOnly && entry.compare(other, strict) != 0)) {
				list.add(entry);
			}
		}
		return list;
	}
}
