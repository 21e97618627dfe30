/*
 * Converts the speed held by the statistic at MaxSpeedStatistic.currentPosition into a pace in
 * total and formats it as minutes and seconds. The dependency is looked up in the constructor and
 * again on each update while it is null; if it is still missing, the update logs and returns
 * without firing. An inactive or non-positive speed sets total to 0, which shows as the dashes.
 */
package app.statistic;

import app.stats.StatisticValue;
import app.stats.StatisticsManagerImpl;

import platform.base.gps.Packet;
import app.restaurant.core.AppLog;

import shared.onyx.lang.StringTable;

public class PaceMaxValue extends StatisticValue {
	public static int key = -3000000;
	private static String title = StringTable.maxPaceTitle;
	private static String unit = StringTable.maxPaceUnit;
	private StatisticValue dependency = null;
	private float speed = -3000000f;

	public PaceMaxValue(int key) {
		super(key, title, unit, 100, "statistic_speed_max.svg", 3);
		PaceMaxValue.key = key;
		// Logs when this key is below PaceValue's key, but construction still continues.
		if (key < PaceValue.key) {
			AppLog.warn("EEROR: StatisticValue has a dependence to another value but has a false position in the vector! : " + title);
		}
		dependency = StatisticsManagerImpl.getInstance().getStatistic(MaxSpeedStatistic.currentPosition);
	}

	@Override
	public void onUpdate(Packet data,int interval) {
		if (dependency == null) {
			dependency = StatisticsManagerImpl.getInstance().getStatistic(MaxSpeedStatistic.currentPosition);
			if (dependency == null) {
				AppLog.warn("ERROR: " + PaceMaxValue.class.getName() + ", no StatisticValuePace instance!");
				return;
			}
		}
		if (dependency.isActive() && dependency.getAverage() > 0) {
			// 36000 over max speed: 20 gives 1800, stored as 180000.
			speed = 36000f / dependency.getAverage();
			total = (int) (speed*100);
		} else {
			total = 0;
		}
		fireIfChanged();
	}

	@Override
	public String getAverageString() {
		String avg = "   --:--   ";
		// 180000 over 1000 gives 180, which shows as 3:00.
		int intAverage = total / 1000;
		if (intAverage > 0) {
			int sec = intAverage % 60;
			String _sec = String.valueOf(sec);
			// Seconds below 10 get a leading zero, so 65 shows as 1:05.
			if (sec < 10) {
				_sec = "0" + _sec;
			}
			avg = String.valueOf(intAverage / 60) + ":" + _sec;
		}
		return avg;
	}
}
