package app.map2;

import core.lib.elevation.Elevation;
import app.boundary.Location2;
import app.restaurant.core.AppLog;
import core.lib.util.Background;
import core.lib.util.Pools;
import app.restaurant.core.Task;

import gui.map.CoordinateFormat;
import gui.widgets.Alert;

import shared.onyx.lang.StringTable;

/**
 * Fetches the elevation for a point, then shows the point with the given suffix.
 */
class ElevationTask extends Task {
	final Location2 point;
	final String suffix;
	int elevation = 0;

	ElevationTask(MapLayer mapLayer, Location2 point, String suffix) {
		this.point = point;
		this.suffix = suffix;
	}

	@Override
	public void init() {
		elevation = Elevation.getInstance().fetchElevation(point);
		// Only positive elevations are written into the point.
		if (elevation > 0) {
			point.setElevation(elevation);
		}
	}

	@Override
	public void complete() {
		Alert.show(StringTable.positionInfoLabel, CoordinateFormat.formatPosition(point) + suffix);
		// A zero result without error triggers one more background fetch, whose value is stored in
		// the task after the alert is shown.
		if (error == null && elevation == 0) {
			Background.post(new ElevationUpdater(this), Pools.BACKGROUND);
		}
		if (error != null) {
			AppLog.logError(StringTable.operationFailedError, error);
		}
	}
}
