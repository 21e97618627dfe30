/*
 * Turns the speed of the statistic at SmoothedSpeedValue.key into a pace, smooths it through a
 * three-sample weighted filter and shows it as minutes and seconds. The dependency is fetched in
 * the constructor and on each update while it is still null; without it the update returns
 * silently. Unlike the other pace values, total passes through the filter, so it trails the raw
 * pace.
 */
package app.statistic;

import app.stats.StatisticValue;
import app.stats.StatisticsManagerImpl;

import platform.base.gps.Packet;
import app.filter.WeightedAverageFilter;
import app.restaurant.core.AppLog;

import shared.onyx.lang.StringTable;

public class PaceValue extends StatisticValue {
	public static int key = -3000000;
	private static String title = StringTable.paceTitle;
	private static String unit = StringTable.paceUnit;
	private StatisticValue dependency = null;
	private float pace = -3000000f;
	private WeightedAverageFilter smoother=null;

	public PaceValue(int key) {
		super(key, title, unit, 100, "statistic_speed.svg", 6);
		PaceValue.key = key;
		if (key < key) {
			AppLog.severe("EEROR: StatisticValue has a dependence to another value but has a false position in the vector! : " + title);
		} else {
			dependency = StatisticsManagerImpl.getInstance().getStatistic(SmoothedSpeedValue.key);
		}
		smoother = new WeightedAverageFilter(3);
	}

	@Override
	public void onUpdate(Packet data,int interval) {
		if (dependency == null) {
			dependency = StatisticsManagerImpl.getInstance().getStatistic(SmoothedSpeedValue.key);
			if (dependency == null) {
				return;
			}
		}
		// Pace in tenths of seconds per unit is 36000 over speed: 12 gives 3000. If the dependency is
		// inactive, the last pace is reused.
		if (dependency.isActive() && dependency.getAverage() > 0) {
			pace = 1f / dependency.getAverage() * 36000f;
		} else if (dependency.isActive() && dependency.getAverage() == 0) {
			pace = 0;
		}
		// Scaling by 100 keeps two decimals: a pace of 3000 enters the filter as 300000, which on
		// its own would show as 5:00.
		int avg = (int) (pace*100);
		total = smoother.addSample(avg,1);
		fireIfChanged();
	}
	
	@Override
	public String getAverageString() {
		String avg = "   --:--   ";
		int intAverage = total / 1000;
		if (intAverage > 0) {
			int sec = intAverage % 60;
			String _sec = String.valueOf(sec);
			if (sec < 10) {
				_sec = "0" + _sec;
			}
			avg = String.valueOf(intAverage / 60) + ":" + _sec;
		}
		return avg;
	}
}
