package lib.common.vfs.local.path;

/**
 * Tells which files of the overlays folder can be drawn over the map: tracks and places (GPX,
 * KML, KMZ) and tile archives (MBTiles).
 */
public class PathChecker {
	private static final String[] SUFFIXES = { ".gpx", ".kml", ".kmz", ".mbtiles" };

	public static boolean isSupported(String fileName) {
		// The check ignores case, so TRACK.GPX counts; fileName must not be null.
		String name = fileName.toLowerCase();
		for (String suffix : SUFFIXES) {
			if (name.endsWith(suffix)) {
				return true;
			}
		}
		return false;
	}
}
