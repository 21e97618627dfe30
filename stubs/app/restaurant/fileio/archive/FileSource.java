package app.restaurant.fileio.archive;

import app.restaurant.core.ObjectList;

/**
 * Bridge until the map layer's part lands: the files of a packed map (here the pack itself).
 */
public class FileSource {
	private final String path;

	public FileSource(String path) {
		this.path = path;
	}

	public ObjectList<String> listFiles() {
		ObjectList<String> files = new ObjectList<>();
		files.append(path);
		return files;
	}
}
