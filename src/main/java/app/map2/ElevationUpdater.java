/*
 * Repeats an ElevationTask's elevation lookup and writes the result into the task's elevation
 * field, printing any exception.
 */
package app.map2;

import core.lib.elevation.Elevation;

class ElevationUpdater implements Runnable {
	final ElevationTask task;

	ElevationUpdater(ElevationTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		try {
			task.elevation = Elevation.getInstance().fetchElevation(task.point);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
