/*
 * Reports the ascent of the track's current sample as an integer total, but only while the
 * statistic registered under CurrentAltitudeValue.key is active. The constructor looks that
 * statistic up when this key is not lower than the current-altitude key, and onUpdate retries the
 * lookup while it is still null. While the dependency is inactive, total keeps its last value, but
 * fireIfChanged still runs.
 */
package app.statistic;

import app.stats.StatisticValue;
import app.stats.StatisticsManagerImpl;

import platform.base.gps.Packet;
import platform.core.track.TrackSample;
import app.restaurant.core.AppLog;

import shared.onyx.lang.StringTable;

import fendelor.apps.common.Context;
import fendelor.apps.common.Track;

public class AltitudeCumulativeValue extends StatisticValue {
	/**
	 * Static and overwritten by each constructor call, so it holds the key of the most recently
	 * built instance.
	 */
	public static int key = -3000000;
	private static String title = StringTable.ascentTitle;
	private static String unit = StringTable.ascentUnit;
	private StatisticValue dependency = null;
	private int altitude = 0;

	public AltitudeCumulativeValue(int key) {
		super(key, title, unit, "statistic_hoehe_gain.svg", 3);
		AltitudeCumulativeValue.key = key;
		if (key < CurrentAltitudeValue.key) {
			AppLog.warn("EEROR: StatisticValue has a dependence to another value but has a false position in the vector! : " + title);
		} else {
			dependency = StatisticsManagerImpl.getInstance().getStatistic(CurrentAltitudeValue.key);
		}
	}

	@Override
	public void onUpdate(Packet position,int interval) {
		Track track = Context.get().getTrack();
		if (dependency == null) {
			dependency = StatisticsManagerImpl.getInstance().getStatistic(CurrentAltitudeValue.key);
			if (dependency == null) {
				AppLog.warn("ERROR: "+AltitudeCumulativeValue.class.getName()+", no instance of StatisticValueAltitude!");
				return;
			}
		}
		if (dependency.isActive()) {
			TrackSample sample = track.getCurrentSample();
			if (sample!=null) {
				// With no current sample the last ascent is kept, so total repeats it.
				altitude = (int)sample.stats.getAscent();
			}
			if (altitude != -3000000) {
				total = altitude;
			} else {
				total = 0;
			}
		}
		fireIfChanged();
	}

	@Override
	public void reset() {
		super.reset();
		altitude = 0;
	}

	@Override
	public int getDefaultPriority() {
		return 22;
	}
}
