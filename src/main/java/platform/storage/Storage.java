package platform.storage;

import java.util.Enumeration;
import java.util.Vector;

import app.connection.file.FileSystemRegistry;
import app.connection.file.PathUtil;
import app.core.FileEntry;
import app.fileio.FileRoot;
import app.fileio.RootType;

/**
 * The storage the program keeps its data on: the roots of the file system registry (on Android
 * the app's folders on the internal and removable storage), as file URLs ending with '/'.
 */
public class Storage {
	/**
	 * Made when the class loads; every call returns this one.
	 */
	private static final Storage instance = new Storage();

	public static Storage instance() {
		return instance;
	}

	/** The internal storage's folder, or null without one. */
	public String getPrimaryPath() {
		return pathOf(RootType.TYPE_INTERN);
	}

	/** The removable storage's folder, or null without one; only writable ones count when asked. */
	public String getSecondaryPath(boolean writable) {
		String path = pathOf(RootType.TYPE_EXTERN);
		// Writability is checked on the plain path, not the file URL, on every call.
		return path == null || (writable && !FileSystemRegistry.isWritable(new java.io.File(PathUtil.normalizePath(path)))) ? null : path;
	}

	/** One entry a root: its path, with the root as the app's folder on it when asked. */
	public static FileEntry[] listEntries(boolean withAppPaths) {
		Vector<FileEntry> entries = new Vector<>();
		for (Enumeration<FileRoot> roots = FileSystemRegistry.getAll(); roots.hasMoreElements();) {
			FileEntry entry = new FileEntry(url(roots.nextElement().getPath()), 0);
			if (withAppPaths) {
				// The app folder is the root itself.
				entry.appPath = entry.path;
			}
			entries.addElement(entry);
		}
		FileEntry[] result = new FileEntry[entries.size()];
		entries.copyInto(result);
		return result;
	}

	private static String pathOf(RootType type) {
		// Null when the default registry has no root of this type.
		FileRoot root = FileSystemRegistry.findByType(FileSystemRegistry.getDefaultRegistry(), type);
		return root == null ? null : url(root.getPath());
	}

	private static String url(String path) {
		String url = path.startsWith("file:") ? path : "file://" + path;
		return url.endsWith("/") ? url : url + "/";
	}
}
