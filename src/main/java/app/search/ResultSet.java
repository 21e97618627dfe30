package app.search;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import app.boundary.Location2;
import app.restaurant.core.ItemList;

/**
 * A place database: an SQLite file with the table "places" (name TEXT, lat REAL, lon REAL,
 * icon TEXT), named by its file name. A search lists the places whose name starts with the text,
 * by name.
 */
public class ResultSet {
	private final String path;

	/** The database in the file at the path. */
	public ResultSet(String path) {
		this.path = path;
	}

	public String getName() {
		// Just the file name, without its folders.
		return new File(path).getName();
	}

	public ResultCursor search(String text) throws Exception {
		ItemList<ResultItem> found = new ItemList<>();
		// Opened read-only for this search only, and closed after it.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor rows = db.rawQuery("SELECT name, lat, lon, icon FROM places WHERE name LIKE ? ORDER BY name",
				new String[] { text + "%" })) {
			while (rows.moveToNext()) {
				// Places get altitude 0.
				found.add(new ResultItem(rows.getString(0), new Location2(rows.getDouble(1), rows.getDouble(2), 0), rows.getString(3)));
			}
		} finally {
			db.close();
		}
		return new ResultCursor(found);
	}
}
