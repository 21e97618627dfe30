package app.fileio;

import java.util.Enumeration;
import java.util.Vector;

import app.restaurant.core.PropertyMap;

/**
 * One entry of the map cache list: the address a map comes from and its local copy.
 */
public class CacheEntry {

	private final String url;
	private final String localPath;

	public CacheEntry(String url, String localPath) {
		this.url = url;
		this.localPath = localPath;
	}

	/** The entries of the map cache list (MapCacheManager.getEntries). */
	public static CacheEntry[] parseAll(PropertyMap entries) {
		Vector<CacheEntry> list = new Vector<>();
		// Each key is the address, its value the local path; the list keeps the map's key order.
		for (Enumeration<Object> keys = entries.keys(); keys.hasMoreElements();) {
			String key = String.valueOf(keys.nextElement());
			list.addElement(new CacheEntry(key, entries.getString(key)));
		}
		CacheEntry[] result = new CacheEntry[list.size()];
		list.copyInto(result);
		return result;
	}

	public String getUrl() {
		return url;
	}

	/** Whether the local copy is there. */
	public boolean isDownloaded() {
		// A null or empty path counts as not downloaded without touching the file system.
		return localPath != null && localPath.length() > 0 && FileTask.exists(localPath);
	}
}
