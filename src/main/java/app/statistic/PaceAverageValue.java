/*
 * Turns the average speed held by the statistic at AverageSpeedStatistic.currentPosition into a
 * pace, stored in total and formatted as minutes and seconds by getAverageString. The dependency
 * is looked up once in the constructor. getIntAverage and getAverage return 0, so other readers
 * see only total and the string.
 */
package app.statistic;

import app.stats.StatisticValue;
import app.stats.StatisticsManagerImpl;

import platform.base.gps.Packet;
import app.restaurant.core.AppLog;

import shared.onyx.lang.StringTable;

public class PaceAverageValue extends StatisticValue {
	public static int key = -3000000;
	private static String title = StringTable.averagePaceTitle;
	private static String unit = StringTable.averagePaceUnit;
	private StatisticValue dependency = null;
	private float pace = -3000000f;

	public PaceAverageValue(int key) {
		super(key, title, unit, "statistic_speed_avg.svg", 3);
		PaceAverageValue.key = key;
		if (key < key) {
			AppLog.warn("ERROR: " + PaceAverageValue.class.getName() + ", current Key is smaller than StatisticValuePace! " + PaceAverageValue.key);
		}
		dependency = StatisticsManagerImpl.getInstance().getStatistic(AverageSpeedStatistic.currentPosition);
	}

	@Override
	public void onUpdate(Packet data,int interval) {
		if (dependency.isActive() && dependency.getAverage() > 0) {
			// Example: an average of 18 gives 2000 and a total of 200000; getAverageString divides
			// by 1000 to get 200 and shows 3:20.
			pace = 36000f / dependency.getAverage();
			total = (int) (pace*100);
		} else {
			// An inactive or non-positive average sets total to 0, which shows as the dashes.
			total = 0;
		}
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
	
	@Override
	public int getIntAverage() {
		return 0;
	}
	
	@Override
	public float getAverage() {
		return 0;
	}
	
	@Override
	public void reset() {
	}
}
