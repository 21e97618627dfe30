package app.fileio;

import java.io.InputStream;

import app.connection.Connector;
import app.core.Settings;
import app.net.HttpConnection;
import app.restaurant.core.AppLog;
import app.restaurant.core.PropertyMap;
import app.restaurant.core.QueryMap;
import app.ui3.AppMain;

/**
 * Keeps where maps and map files are cached: a table from a map's path (or address) to the local
 * copy that stands in for it, kept in the settings under "map.cache" across restarts. It also
 * downloads map files (tiles) from the web into their local place.
 */
public class MapCacheManager {
	private static final String KEY = "map.cache";
	private static MapCacheManager instance;

	private final QueryMap cached;

	private MapCacheManager() {
		Settings settings = Settings.getInstance();
		// Without settings nothing is read back, and save keeps nothing either.
		cached = new QueryMap(settings == null ? null : settings.getString(KEY));
	}

	/**
	 * synchronized, so concurrent first calls build only one instance.
	 */
	public static synchronized MapCacheManager getInstance() {
		if (instance == null) {
			instance = new MapCacheManager();
		}
		return instance;
	}

	/** The local copy that stands in for path, or null when there is none. */
	public static String lookup(String path) {
		// A null path is answered without touching the table.
		return path == null ? null : getInstance().cached.getString(path);
	}

	/**
	 * Downloads the web address url (http or https) into the file at path, at most maxBytes
	 * (-1: all); the listener, when given, hears the start and the end. Returns the path, or null
	 * when there is no such address or the download failed.
	 */
	public String download(String path, String url, int maxBytes, ProgressListener listener) {
		// The prefix covers both http and https; any other address, such as a file path, is not
		// downloaded.
		if (url == null || !url.startsWith("http")) {
			return null;
		}
		// start and done pair up: both are reached only past the address check.
		if (listener != null) {
			listener.start(url, path);
		}
		HttpConnection connection = null;
		try {
			connection = (HttpConnection) Connector.openConnection(url);
			// Any answer but 200 fails, redirects included.
			if (connection.available() != 200) {
				return null;
			}
			InputStream in = connection.getInputStream();
			byte[] data = FileTask.readAllBytes(in);
			// The whole reply is read before the size check, so maxBytes limits what is written,
			// not what is read.
			if (data == null || (maxBytes >= 0 && data.length > maxBytes)) {
				return null;
			}
			FileTask.createParentDirs(FileTask.getParent(path));
			FileTask.writeBytes(path, data);
			return path;
		} catch (Exception e) {
			AppLog.warn("Download " + url + ": " + e);
			return null;
		} finally {
			// The connection is closed and the listener told on every path, early returns
			// included.
			if (connection != null) {
				connection.close();
			}
			if (listener != null) {
				listener.done();
			}
		}
	}

	/** The map cache list: each address (or path) with its local copy. */
	public synchronized PropertyMap getEntries() {
		PropertyMap entries = new PropertyMap();
		// A copy, so callers can change it without touching the table.
		entries.putAll(cached);
		return entries;
	}

	/** Keeps localPath as the local copy of the address (or path). */
	public synchronized void put(String path, String localPath) {
		cached.put(path, localPath);
		// Saved on every change, so the table outlasts a restart.
		save();
	}

	/** Forgets every cached copy. */
	public synchronized void clear() {
		cached.clear();
		save();
	}

	private void save() {
		if (Settings.getInstance() != null) {
			Settings.getInstance().putString(KEY, cached.toString());
		}
	}

	/**
	 * Fetches the request's file unless it is there and may not be overwritten; a background
	 * request is fetched off the caller's thread.
	 */
	public void add(final CacheRequest request) {
		// Checked here too, so a kept file starts no task at all.
		if (!request.isOverwrite() && FileTask.exists(request.targetPath)) {
			return;
		}
		Runnable fetch = new Runnable() {
			@Override
			public void run() {
				// -1: no size limit; no listener. The returned path is not used.
				download(request.targetPath, request.url, -1, null);
			}
		};
		if (request.isBackground()) {
			// Background fetches go to AppMain.execute; the caller does not wait for them.
			AppMain.execute(fetch);
		} else {
			fetch.run();
		}
	}
}
