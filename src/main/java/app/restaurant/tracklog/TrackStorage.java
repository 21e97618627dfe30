package app.restaurant.tracklog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes a track's file, by its suffix: GPX 1.1 (.gpx) or the program's own track file
 * (.trk). A storage keeps the file it read, so the track can be saved there again; a fresh storage
 * reads the track as a new one beside the track shown (added), not in its place.
 */
public class TrackStorage {
	/**
	 * A fresh storage adds the track it reads beside the shown one.
	 */
	private final boolean fresh;
	private final boolean shown;
	/**
	 * Null until a read or write succeeds; a failed read or write keeps the earlier value.
	 */
	private String path;

	TrackStorage(boolean fresh, boolean shown) {
		this.fresh = fresh;
		this.shown = shown;
	}

	/** Whether the track read is added beside the shown one. */
	public boolean isFresh() {
		return fresh;
	}

	/** Whether the track read replaces the shown one. */
	public boolean isShown() {
		return shown;
	}

	/** The file (path or file URL) the track was read from or last written to, or null. */
	public String getPath() {
		return path;
	}

	Track read(String path) throws IOException {
		File file = toFile(path);
		// A missing path or a folder fails here, before any stream is opened.
		if (!file.isFile()) {
			throw new IOException("No track file: " + path);
		}
		Track track;
		try (InputStream in = new FileInputStream(file)) {
			// The suffix is matched in any case ("A.GPX" too); every other suffix is read as a
			// .trk file.
			track = path.toLowerCase().endsWith(".gpx") ? GpxFormat.read(in, baseName(file)) : TrkFormat.read(in, baseName(file));
		}
		// Set only after the whole read succeeded.
		this.path = path;
		return track;
	}

	/** Writes the track to the file (its folders are made), by the file's suffix. */
	public void write(Track track, String path) throws IOException {
		File file = toFile(path);
		// A bare file name has no parent, so there are no folders to make.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (OutputStream out = new FileOutputStream(file)) {
			if (path.toLowerCase().endsWith(".gpx")) {
				GpxFormat.write(track, out);
			} else {
				TrkFormat.write(track, out);
			}
		}
		// From here on, save writes to this file, and the track keeps this storage.
		this.path = path;
		track.setStorage(this);
	}

	/** Writes the track to the file it came from. */
	public void save(Track track) throws IOException {
		// A storage that has neither read nor written a file has no path.
		if (path == null) {
			throw new IOException("The track has no file");
		}
		write(track, path);
	}

	/** The file of a path or file URL. */
	public static File toFile(String path) {
		if (path.startsWith("file://")) {
			return new File(path.substring(7));
		}
		return new File(path.startsWith("file:") ? path.substring(5) : path);
	}

	private static String baseName(File file) {
		String name = file.getName();
		// A "tour.trk" is named by its folder: "Morning/tour.trk" gives "Morning".
		if ("tour.trk".equals(name) && file.getParentFile() != null) {
			name = file.getParentFile().getName();
		}
		int dot = name.lastIndexOf('.');
		// "walk.gpx" gives "walk"; ".gpx" keeps its leading dot and stays whole.
		return dot > 0 ? name.substring(0, dot) : name;
	}
}
