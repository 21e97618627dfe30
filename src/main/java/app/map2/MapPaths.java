package app.map2;

import java.util.Vector;

import app.fileio.FileTask;
import app.restaurant.core.StringUtils;
import fendelor.apps.common.AppContext;

/**
 * Where maps are kept: the maps folder of the data folder and its catalog, "catalog.txt", of the
 * map files that belong there (one a line, fields separated by ';', the file's name first).
 */
public class MapPaths {

	public static class CatalogEntry {
		public final String name;

		CatalogEntry(String name) {
			this.name = name;
		}
	}

	public static String getMapsDir() {
		return AppContext.getInstance().getAppDirectory("maps");
	}

	/** The catalog's entries, reading at most the given number of fields a line; none without a catalog. */
	public static CatalogEntry[] loadCatalog(int fields) throws Exception {
		String path = StringUtils.joinPath(getMapsDir(), "catalog.txt");
		Vector<CatalogEntry> entries = new Vector<>();
		if (FileTask.exists(path)) {
			// Splitting on "\r?\n" takes LF and CRLF files alike. An empty file gives one empty
			// line, which the check below skips.
			for (String line : new String(FileTask.readBytes(path), "UTF-8").split("\r?\n")) {
				String[] parts = StringUtils.splitWithLimit(line, ';', fields);
				// Blank lines and lines with an empty first field give no entry. Only the first
				// field, trimmed, is kept.
				if (parts.length > 0 && parts[0].trim().length() > 0) {
					entries.addElement(new CatalogEntry(parts[0].trim()));
				}
			}
		}
		// With no catalog or no entries, the result is an empty array, never null.
		CatalogEntry[] result = new CatalogEntry[entries.size()];
		entries.copyInto(result);
		return result;
	}
}
