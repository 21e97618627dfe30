package app.restaurant.fileio.archive;

import app.fileio.FileTask;
import app.restaurant.core.ObjectList;

/**
 * A map archive stored in parts: "name.pk2" and its numbered parts "name_2.pk2", "name_3.pk2", ...
 */
public class FileSource {
	private final String archive;
	private final String entry;

	/** The archive a path names (a path inside it may follow ".pk2"). */
	public FileSource(String path) {
		// The first ".pk2" counts.
		int end = path.indexOf(".pk2");
		// "x/atlas.pk2/atlas.mf" gives archive "x/atlas.pk2" and entry "/atlas.mf".
		this.archive = end >= 0 ? path.substring(0, end + 4) : path;
		this.entry = end >= 0 ? path.substring(end + 4) : "";
	}

	/** The parts that exist, in order. */
	public ObjectList<String> listFiles() {
		return FileTask.listNumberedNames(archive, 99);
	}

	/** The archive's path; a path outside an archive is the file's own. */
	public String getPath() {
		return archive;
	}

	/** The path inside the archive ("/atlas.mf"), empty for a path outside an archive. */
	public String getEntry() {
		return entry;
	}
}
