/*
 * Looks up the elevation of a map point as a task and then shows the point's position, any
 * altitude it has and the given suffix in an info dialog; when no elevation came back and no error
 * was recorded, an ElevationUpdater repeats the lookup.
 */
package app.map2;

import core.lib.elevation.Elevation;
import app.boundary.Location2;
import app.restaurant.core.AppLog;
import app.restaurant.core.Task;

import app.ui3.AppMain;
import app.ui3.Dialogs;
import app.ui3.Layer;
import gui.map.CoordinateFormat;

import shared.onyx.lang.StringTable;

/**
 * Fetches the elevation for a point, then shows the point, with its elevation when it has one, and
 * the given suffix.
 */
class ElevationTask extends Task {
	final Location2 point;
	final String suffix;
	/**
	 * Stays 0 when the lookup finds nothing; complete reads 0 as the cue to try again.
	 */
	int elevation = 0;

	ElevationTask(Layer mapLayer, Location2 point, String suffix) {
		this.point = point;
		this.suffix = suffix;
	}

	@Override
	public void init() {
		elevation = Elevation.getInstance().fetchElevation(point);
		// Only a positive result is written to the point, so a result of 0 or below leaves its
		// altitude unchanged.
		if (elevation > 0) {
			point.setElevation(elevation);
		}
	}

	@Override
	public void complete() {
		Dialogs.showInfo(StringTable.positionInfoLabel, CoordinateFormat.formatPosition(point)
				+ (point.getAltitude() != 0 ? "\n" + StringTable.heightTitle + " " + (int) point.getAltitude() + " m" : "") + suffix);
		if (error == null && elevation == 0) {
			AppMain.execute(new ElevationUpdater(this));
		}
		if (error != null) {
			AppLog.error(StringTable.operationFailedError, error);

		}
	}
}
