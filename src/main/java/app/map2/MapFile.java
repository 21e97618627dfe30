package app.map2;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.TreeSet;

import app.fileio.FileTask;
import app.restaurant.core.PropertyMap;

/**
 * A map file as written: its "Key=Value" lines (empty lines and lines starting with '#' left out)
 * and where it was read from.
 */
public class MapFile {

	private final PropertyMap keys = new PropertyMap();
	private String path;

	/** Reads the map file at path; null when there is none. */
	public static MapFile read(String path) {
		// A null path or unreadable bytes give null instead of an empty file.
		byte[] data = path == null ? null : FileTask.readBytes(path);
		if (data == null) {
			return null;
		}
		MapFile file = new MapFile();
		file.parse(new String(data, java.nio.charset.StandardCharsets.UTF_8), path);
		return file;
	}

	public void load(InputStream in, String path) {
		try {
			parse(new String(FileTask.readAllBytes(in), java.nio.charset.StandardCharsets.UTF_8), path);
		} catch (java.io.IOException e) {
			// The read failure is rethrown unchecked, so callers are not forced to catch it.
			throw new RuntimeException(e);
		}
	}

	private void parse(String text, String path) {
		this.path = path;
		// A second parse replaces the keys; it does not merge them.
		keys.clear();
		for (String line : text.split("\r?\n")) {
			line = line.trim();
			// The key is cut at the first '=', so "a=b=c" gives key "a" and value "b=c". A line
			// like "=x" gives the empty key.
			int eq = line.indexOf('=');
			if (line.length() == 0 || line.startsWith("#") || eq < 0) {
				continue;
			}
			keys.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
		}
	}

	public String getPath() {
		return path;
	}

	/** The value of the key, or null. */
	public String get(String key) {
		return keys.getString(key);
	}

	/** Whether both hold the same keys with the same values; the differences go to reason. */
	public boolean isEquivalentTo(MapFile other, StringBuilder reason) {
		// The union of both key sets is sorted, so reason lists the differences in key order.
		TreeSet<String> all = new TreeSet<>();
		for (Enumeration<Object> e = keys.keys(); e.hasMoreElements();) {
			all.add(String.valueOf(e.nextElement()));
		}
		for (Enumeration<Object> e = other.keys.keys(); e.hasMoreElements();) {
			all.add(String.valueOf(e.nextElement()));
		}
		boolean same = true;
		for (String key : all) {
			String mine = get(key), theirs = other.get(key);
			// A key present on one side only counts as a difference and shows "null" for the
			// missing side.
			if (mine == null ? theirs != null : !mine.equals(theirs)) {
				same = false;
				if (reason != null) {
					// Each difference is added as "key: mine -> theirs; ".
					reason.append(key).append(": ").append(mine).append(" -> ").append(theirs).append("; ");
				}
			}
		}
		return same;
	}
}
