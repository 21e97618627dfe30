package fendelor.apps.common;

import app.boundary.Location2;
import app.map2.MapLayer2D;
import app.map2.MapSession;
import app.map2.MapSnapshot;

/**
 * Moves the map shown (the map layer): its centre as the position points are added at, whether it
 * is locked to the GPS position, and moving it to a place.
 */
public class MapControl {
	private final MapSession map;

	public MapControl(MapSession map) {
		this.map = map;
	}

	/** The map's centre, or null without a map. */
	public Location2 getPosition() {
		return map.getLocation();
	}

	/** Whether the map follows the GPS position (and may not be moved). */
	public boolean isLocked() {
		return map.isTrackingPosition();
	}

	/**
	 * A null location leaves the map where it is.
	 */
	public void moveTo(MoveMode mode, Location2 location) {
		if (location == null) {
			return;
		}
		// The 2D layer centres itself; other sessions have their view state changed and applied
		// back.
		if (map instanceof MapLayer2D) {
			((MapLayer2D) map).centerOnTrackPoint(location);
		} else {
			MapSnapshot view = map.captureViewState();
			// Without a view state there is nothing to move.
			if (view != null) {
				view.center = location;
				map.applyView(view);
			}
		}
	}
}
