/*
 * Reports the descent rate of the track's current sample per hour on each packet update, once the
 * descent time exceeds 600 s.
 */
package app.statistic;

import app.stats.StatisticValue;
import app.stats.StatisticsManagerImpl;

import platform.base.gps.Packet;
import platform.core.track.TrackSample;

import shared.onyx.lang.StringTable;

import fendelor.apps.common.Context;
import fendelor.apps.common.Track;

public class TrackDescentValue extends StatisticValue {
	private static String title = StringTable.descentRateTitle;
	private static String unit = StringTable.descentRateUnit;

	public TrackDescentValue(int key) {
		super(key, title, unit, "statistic_hoehe_loss.svg", 3);
	}

	@Override
	public void onUpdate(Packet data,int interval) {
		StatisticsManagerImpl.getInstance();
		Track track = Context.get().getTrack();
		TrackSample sample = track.getCurrentSample();
		if (sample!=null) {
			float desc = sample.stats.getDescent();
			long time = sample.stats.getDescentTime();
			// Example: 200 of descent over 1200 s is 200 / (1/3) = 600 per hour. Otherwise, and
			// also when there is no current sample, total keeps its last value.
			if (desc>0 && time>10*60) { // at least 10 min
				total = (int) ((double)desc / ((double)time/3600d));
			}
		}
		fireIfChanged();
	}
	
	@Override
	public int getDefaultPriority() {
		return 12;
	}
}
