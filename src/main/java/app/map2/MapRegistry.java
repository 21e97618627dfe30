package app.map2;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.boundary.Location2;
import app.connection.file.PathUtil;
import app.core.Settings;
import app.mapdata.OverlayInfo;
import app.restaurant.core.ItemList;
import fendelor.apps.common.AppContext;
import fendelor.map.descriptor.BaseMap;
import fendelor.map.descriptor.MapGroup;

/**
 * The overlays drawn over the map: their file names (an overlay map's file name or a file of the
 * overlays folder) in drawing order, and whether overlays are on, kept in the settings.
 */
public class MapRegistry {
	private static final MapRegistry instance = new MapRegistry();

	public static MapRegistry getInstance() {
		return instance;
	}

	public String[] getOverlayFiles() {
		String stored = Settings.getInstance().getString("overlays");
		// The check is needed because "".split gives one empty name. Names are kept one per line,
		// so a name can't hold a newline.
		return stored == null || stored.length() == 0 ? new String[0] : stored.split("\n");
	}

	/**
	 * Sets the overlays; true when they changed (or with force). The map is drawn anew by the
	 * caller.
	 */
	public boolean setOverlayFiles(String[] files, boolean force) {
		// Arrays.equals compares in order, so the same names in another order count as a change.
		if (!force && Arrays.equals(files, getOverlayFiles())) {
			return false;
		}
		// Joined with the same "\n" that getOverlayFiles splits on. An empty array is stored as
		// "", which reads back as no overlays.
		Settings.getInstance().putString("overlays", String.join("\n", files));
		return true;
	}

	/** Whether the overlays are on (they are unless turned off). */
	public boolean isActive() {
		return Settings.getInstance().getBoolean("overlays.active", true);
	}

	public void setActive(boolean active) {
		// Stored as the text "true" or "false" under the key that isActive reads.
		Settings.getInstance().putString("overlays.active", String.valueOf(active));
	}

	/** The overlays read so far, by file name. */
	private final Map<String, OverlayInfo> infos = new HashMap<>();

	/**
	 * Adds the overlays chosen that cover the location to the list, in drawing order; none while
	 * the overlays are off.
	 */
	public synchronized void collectOverlays(Location2 location, ItemList<OverlayInfo> found) {
		if (!isActive() || location == null) {
			return;
		}
		for (String name : getOverlayFiles()) {
			OverlayInfo info = infos.get(name);
			// A name that isn't found is not cached, so it is looked up again on the next call and
			// is found once its file appears.
			if (info == null && (info = lookup(name)) != null) {
				infos.put(name, info);
			}
			if (info != null) {
				// a file changed since (a sync) is read again before its area is asked
				info.update(location);
			}
			if (info != null && info.contains(location)) {
				found.add(info);
			}
		}
	}

	/** The overlay map of the name, else the file of the overlays folder; null when neither is there. */
	private static OverlayInfo lookup(String name) {
		// An overlay map with the name wins over a same-named file in the overlays folder.
		for (BaseMap map : MapGroup.getMaps(1)) {
			if (map.isOverlay() && name.equals(map.getFileName())) {
				return new OverlayInfo(map);
			}
		}
		File file = new File(PathUtil.normalizePath(AppContext.getInstance().getAppDirectory("overlays")), name);
		return file.isFile() ? new OverlayInfo(file) : null;
	}
}
