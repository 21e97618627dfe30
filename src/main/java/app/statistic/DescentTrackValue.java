/*
 * Reports the descent of the track's current sample, falling back to the previous sample, while
 * the statistic under CurrentAltitudeValue.key is active. That dependency is looked up only in the
 * constructor, and only when this key is not lower than the current-altitude key. While the
 * dependency is inactive, total keeps its last value.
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

public class DescentTrackValue extends StatisticValue {
	/**
	 * Static, so each new instance overwrites it with its own key.
	 */
	public static int key = -3000000;
	private static String title = StringTable.descentTitle;
	private static String unit = StringTable.descentUnit;
	private StatisticValue dependency = null;
	private int altitude = 0;

	public DescentTrackValue(int key) {
		super(key, title, unit, "statistic_hoehe_loss.svg", 3);
		DescentTrackValue.key = key;
		if (key < CurrentAltitudeValue.key) {
			AppLog.warn("EEROR: StatisticValue has a dependence to another value but has a false position in the vector! : " + title);
		} else {
			dependency = StatisticsManagerImpl.getInstance().getStatistic(CurrentAltitudeValue.key);
		}
	}

	@Override
	public void onUpdate(Packet position,int interval) {
		Track track = Context.get().getTrack();
		if (dependency.isActive()) {
			TrackSample sample = track.getCurrentSample();
			// Falling back to the previous sample keeps a descent shown between samples.
			if (sample==null) {
				sample = track.getPreviousSample();
			}
			if (sample!=null) {
				altitude = (int)sample.stats.getDescent();
			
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
		// Clearing the cached descent makes a later update without any sample report 0 instead of
		// the old figure.
		altitude = 0;
	}

	@Override
	public int getDefaultPriority() {
		return 21;
	}
}
