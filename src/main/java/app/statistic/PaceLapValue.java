/*
 * Computes the same pace as PaceAverageValue from the statistic at
 * AverageSpeedStatistic.currentPosition, with its own key and display position 6. The dependency
 * is taken in the constructor and fetched again on each update while it is still null; without it
 * the update logs and returns before fireIfChanged. The value is displayed only while total is
 * positive.
 */
package app.statistic;

import app.stats.StatisticValue;
import app.stats.StatisticsManagerImpl;

import platform.base.gps.Packet;
import app.restaurant.core.AppLog;

import shared.onyx.lang.StringTable;

public class PaceLapValue extends StatisticValue {
	public static int key = -3000000;
	private static String title = StringTable.averagePaceTitle;
	private static String unit = StringTable.averagePaceUnit;
	private StatisticValue dependency = null;
	private float pace = -3000000f;

	public PaceLapValue(int key) {
		super(key, title, unit, "statistic_speed_avg.svg", 6);
		PaceLapValue.key = key;
		// Logs a warning when this key is below PaceAverageValue's key; construction goes on
		// either way.
		if (key < PaceAverageValue.key) {
			AppLog.warn("ERROR: " + PaceLapValue.class.getName() + ", current Key is smaller than StatisticValuePace! " + PaceLapValue.key);
		}
		dependency = StatisticsManagerImpl.getInstance().getStatistic(AverageSpeedStatistic.currentPosition);
	}

	@Override
	public void onUpdate(Packet data,int interval) {
		if (dependency == null) {
			dependency = StatisticsManagerImpl.getInstance().getStatistic(AverageSpeedStatistic.currentPosition);
			if (dependency == null) {
				AppLog.warn("ERROR: " + PaceLapValue.class.getName() + ", no StatisticValuePace instance!");
				return;
			}
		}
		if (dependency.isActive() && dependency.getAverage() > 0) {
			// Example: a speed of 24 gives 1500 and a total of 150000, shown as 2:30.
			pace = 36000f / dependency.getAverage();
			total = (int) (pace*100);
		} else {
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
				// Seconds below 10 are zero-padded, so 125 becomes 2:05.
				_sec = "0" + _sec;
			}
			avg = String.valueOf(intAverage / 60) + ":" + _sec;
		}
		return avg;
	}
	
	@Override
	public boolean isDisplayed() {
		return total>0;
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
