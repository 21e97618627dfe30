/*
 * Reports the altitude of each location, whether it comes from an event or from a packet through
 * onUpdate, with negative altitudes clamped to 0.
 */
package app.statistic;

import app.stats.StatisticValue;

import app.boundary.Location2;
import platform.base.gps.Packet;

import shared.onyx.lang.StringTable;

public class CurrentAltitudeValue extends StatisticValue {
	public static int key = -3000000;
	private static String title = StringTable.altitudeTitle;
	private static String unit = StringTable.altitudeUnit;
	private int altitude = -3000000;
	private int previousAltitude = -3000000;

	public CurrentAltitudeValue(int key) {
		super(key, title, unit, "statistic_hoehe.svg", 3);
		CurrentAltitudeValue.key = key;
	}

	@Override
	public void onEvent(Location2 position,int interval) {
		altitude = (int)position.getAltitude();
		// With interval 4 the clamped altitude becomes total directly, without touching active or
		// previousAltitude.
		if (4 == interval) {
			if (altitude < 0) {
				altitude = 0;
			}
			total = altitude;
		} else if (altitude < 0) {
			altitude = 0;
		} else {
			// active turns true only from the second non-negative reading on, once
			// previousAltitude has been set.
			if (previousAltitude != -3000000) {
				active = true;
			}
			previousAltitude = altitude;
			if (altitude != -3000000) {
				total = altitude;
			} else {
				total = 0;
			}
		}
		fireIfChanged();
	}

	@Override
	public void onUpdate(Packet position,int interval) {
		if (position != null) {
			onEvent(position.getLocation(),interval);
		}
	}

	@Override
	public int getDefaultPriority() {
		return 23;
	}
}
