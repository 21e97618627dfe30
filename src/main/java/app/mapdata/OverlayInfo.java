package app.mapdata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.boundary.Location2;
import fendelor.map.descriptor.BaseMap;

/**
 * An overlay drawn over the map, as the status line names it: an overlay map (its title and area)
 * or an overlay file of the overlays folder, whose title and area are read from it: GPX (the
 * first name, the lat/lon of its points), KML and KMZ (the first name, the coordinates) and
 * MBTiles (the metadata's name and bounds). update reads a file again once it changed (a sync).
 */
public class OverlayInfo {
	/**
	 * Non-greedy and DOTALL so a name spanning lines still matches and ends at the first </name>.
	 * An optional CDATA wrapper is left out of group 1.
	 */
	private static final Pattern NAME = Pattern.compile("<name>\\s*(?:<!\\[CDATA\\[)?(.*?)(?:\\]\\]>)?\\s*</name>", Pattern.DOTALL);
	/**
	 * Two alternatives for the two attribute orders. Groups 1 and 2 are lat and lon when lat comes
	 * first; groups 3 and 4 are lon and lat otherwise.
	 */
	private static final Pattern GPX_POINT = Pattern.compile("\\blat=\"([-0-9.]+)\"\\s+lon=\"([-0-9.]+)\"|\\blon=\"([-0-9.]+)\"\\s+lat=\"([-0-9.]+)\"");
	private static final Pattern KML_COORDINATES = Pattern.compile("<coordinates>(.*?)</coordinates>", Pattern.DOTALL);

	private final BaseMap map;
	private final File file;
	/**
	 * -1 matches no value lastModified returns, so the first update always reads the file.
	 */
	private long readAt = -1;
	private String title;
	private double north, south, east, west;
	private boolean hasArea;
	private Location2 position;

	public OverlayInfo(BaseMap map) {
		this.map = map;
		this.file = null;
		this.title = map.getDisplayName();
	}

	public OverlayInfo(File file) {
		this.map = null;
		this.file = file;
		update(null);
	}

	public String getTitle() {
		return title;
	}

	/** Whether the overlay covers the location. */
	public boolean contains(Location2 location) {
		if (map != null) {
			return map.containsLocation(location);
		}
		double lat = location.getLatitude(), lon = location.getLongitude();
		return hasArea && lat <= north && lat >= south && lon >= west && lon <= east;
	}

	/** The overlay is shown at the position: an overlay file that changed since is read again. */
	public void update(Location2 position) {
		this.position = position;
		// Map overlays and files whose modification time is unchanged are not read again.
		if (file == null || file.lastModified() == readAt) {
			return;
		}
		readAt = file.lastModified();
		// Cleared before reading, so bounds from the last read never merge into the new ones.
		hasArea = false;
		String name = file.getName();
		// The file name without its extension stays the title unless the file names one.
		title = name.substring(0, name.lastIndexOf('.'));
		try {
			String lower = name.toLowerCase();
			if (lower.endsWith(".mbtiles")) {
				readMbtiles();
			} else {
				// A KMZ yields its first .kml entry; every other file is read whole as UTF-8.
				String text = lower.endsWith(".kmz") ? readKmz() : new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
				Matcher found = NAME.matcher(text);
				// A blank name keeps the file-name title.
				if (found.find() && found.group(1).trim().length() > 0) {
					title = found.group(1).trim();
				}
				if (lower.endsWith(".gpx")) {
					for (Matcher point = GPX_POINT.matcher(text); point.find(); ) {
						boolean latFirst = point.group(1) != null;
						add(Double.parseDouble(point.group(latFirst ? 1 : 4)), Double.parseDouble(point.group(latFirst ? 2 : 3)));
					}
				} else {
					for (Matcher list = KML_COORDINATES.matcher(text); list.find(); ) {
						for (String tuple : list.group(1).trim().split("\\s+")) {
							String[] parts = tuple.split(",");
							if (parts.length >= 2) {
								// KML tuples are lon,lat[,alt]: "8.5,47.3,400" adds latitude 47.3,
								// longitude 8.5.
								add(Double.parseDouble(parts[1]), Double.parseDouble(parts[0]));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure is only logged; the title and points read before it stay.
			app.restaurant.core.AppLog.warn("Overlay " + file + ": " + e);
		}
	}

	private void add(double lat, double lon) {
		// The first point sets all four bounds, so later ones only widen them.
		if (!hasArea) {
			north = south = lat;
			east = west = lon;
			hasArea = true;
		}
		north = Math.max(north, lat);
		south = Math.min(south, lat);
		east = Math.max(east, lon);
		west = Math.min(west, lon);
	}

	/** The first .kml file of the archive. */
	private String readKmz() throws Exception {
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
				if (entry.getName().toLowerCase().endsWith(".kml")) {
					return new String(readAll(zip), StandardCharsets.UTF_8);
				}
			}
		}
		// No .kml entry: the text has no name and no coordinates, so the title stays and there is
		// no area.
		return "";
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** The metadata's name and bounds (west, south, east, north). */
	private void readMbtiles() {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor rows = db.rawQuery("SELECT name, value FROM metadata WHERE name IN (?, ?)", new String[] { "name", "bounds" })) {
			while (rows.moveToNext()) {
				String value = rows.getString(1);
				if ("name".equals(rows.getString(0))) {
					title = value;
				} else {
					// Bounds are "west,south,east,north": "5.9,45.8,10.5,47.8" adds the corners
					// (45.8, 5.9) and (47.8, 10.5).
					String[] b = value.split(",");
					add(Double.parseDouble(b[1].trim()), Double.parseDouble(b[0].trim()));
					add(Double.parseDouble(b[3].trim()), Double.parseDouble(b[2].trim()));
				}
			}
		} finally {
			// Closed even when the query or parsing throws.
			db.close();
		}
	}

	@Override
	public String toString() {
		return title + (position != null ? " at " + position : "");
	}
}
