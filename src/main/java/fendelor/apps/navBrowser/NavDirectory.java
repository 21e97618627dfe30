package fendelor.apps.navBrowser;

import app.connection.file.RootSource;
import app.core.FileEntry;
import app.core.Settings;
import app.fileio.FileRoot;
import app.fileio.FileTask;

import java.util.Enumeration;
import java.util.Vector;

import platform.storage.Storage;

/**
 * The app folder (working folder): where the maps, tracks and log are. The folder chosen is kept
 * in the settings ("appDir") and used from the next start on; without one it is the platform's
 * data folder. The root of the storage the maps were moved to is kept as "mapsRoot".
 */
public class NavDirectory {

	static final String KEY = "appDir";
	static final String MAPS_ROOT_KEY = "mapsRoot";

	private final String defaultPath;
	/** The folder this run of the program uses: the app folder when it is there, else the default. */
	private final String sessionPath;

	/** defaultPath: the platform's data folder, a path or file URL ending '/'. */
	public NavDirectory(String defaultPath) {
		this.defaultPath = toUrl(defaultPath);
		// Fixed for the whole run. A folder chosen later with setDirectory takes effect only at
		// the next start, and a stored folder that is not there falls back to the default.
		this.sessionPath = exists() ? getPath() : this.defaultPath;
	}

	/** The folder this run uses, as a path ending '/'. */
	public String getLocalPath() {
		return sessionPath.substring("file://".length());
	}

	private static String toUrl(String path) {
		// A path that already starts with "file:" is kept as it is, and only the trailing '/' is
		// added.
		String url = path.startsWith("file:") ? path : "file://" + path;
		return url.endsWith("/") ? url : url + "/";
	}

	/** The app folder, as a file URL ending '/'. */
	public String getPath() {
		Settings settings = Settings.getInstance();
		String dir = settings == null ? null : settings.getString(KEY);
		// Without a Settings instance, or with the key missing or empty, the default folder is
		// used.
		return dir == null || dir.length() == 0 ? defaultPath : dir;
	}

	/** Whether the app folder is there. */
	public boolean exists() {
		return FileTask.exists(getPath());
	}

	/** Keeps the folder as the app folder from the next start on. */
	public void setDirectory(String path) {
		Settings.getInstance().putString(KEY, toUrl(path));
	}

	/** The maps folder of this run: "maps/" in the folder it uses. */
	public String getMapsPath(boolean full) {
		return sessionPath + "maps/";
	}

	/** Keeps the root of the storage the maps were moved to (NavMapInstaller.updateMapsLocation). */
	public void setRootUrl(String url) {
		Settings.getInstance().putString(MAPS_ROOT_KEY, url);
	}

	/** The roots of the registry that Storage does not list already, each with its app folder ("navbr/") as app path. */
	public FileEntry[] getStorages(RootSource registry) {
		Vector<String> known = new Vector<>();
		for (FileEntry e : Storage.listEntries(true)) {
			known.addElement(e.path);
		}
		Vector<FileEntry> result = new Vector<>();
		for (Enumeration<FileRoot> roots = registry.getRoots(); roots.hasMoreElements();) {
			// Registry roots are put in the same URL form so that comparing them with the Storage
			// paths gives a match.
			FileEntry entry = new FileEntry(toUrl(roots.nextElement().getPath()), 0);
			// Vector.contains compares with equals, so a root Storage already lists is left out.
			if (!known.contains(entry.path)) {
				entry.appPath = entry.getNavPath();
				result.addElement(entry);
			}
		}
		return result.toArray(new FileEntry[0]);
	}
}
