package app.tracks;

import java.io.File;
import java.io.FileFilter;

/**
 * The track files of a folder: .trk and .gpx files and tour folders (.pk, holding tour.trk).
 */
public class TrackFileFilter implements FileFilter {

	@Override
	public boolean accept(File f) {
		// Lower-cased, so ".TRK" or ".Gpx" match too; a ".pk" folder counts only with a tour.trk
		// file in it.
		String name = f.getName().toLowerCase();
		if (f.isDirectory()) {
			return name.endsWith(".pk") && new File(f, "tour.trk").isFile();
		}
		return f.isFile() && (name.endsWith(".trk") || name.endsWith(".gpx"));
	}
}
