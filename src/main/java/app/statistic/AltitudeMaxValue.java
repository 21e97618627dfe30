/*
 * Keeps the highest non-negative altitude read from the current-altitude statistic's getIntAverage
 * while that statistic is active. The manager is asked for the statistic on each update rather
 * than caching it. Until a first non-negative reading arrives, maxValue stays -3000000 and total
 * is reported as 0; reset returns to that state.
 */
package app.statistic;

import app.stats.StatisticValue;
import app.stats.StatisticsManager;
import app.stats.StatisticsManagerImpl;

import platform.base.gps.Packet;
import app.restaurant.core.AppLog;

import shared.onyx.lang.StringTable;

public class AltitudeMaxValue extends StatisticValue {
	public static int key = -3000000;
	private static String title = StringTable.maxAltitudeTitle;
	private static String unit = StringTable.maxAltitudeUnit;
	private StatisticsManager manager = null;
	private int maxKey = -3000000;
	private int maxValue = -3000000;
	private int currentValue = -3000000;

	public AltitudeMaxValue(int key) {
		super(key, title, unit, "statistic_hoehe_max.svg", 3);
		AltitudeMaxValue.key = key;
		maxKey = CurrentAltitudeValue.key;
		manager = StatisticsManagerImpl.getInstance();
		if (key < maxKey) {
			AppLog.severe("EEROR: StatisticValue has a dependence to another value but has a false position in the vector! : " + title);
		}
	}

	@Override
	public void onUpdate(Packet data,int interval) {
		currentValue = manager.getStatistic(maxKey).getIntAverage();
		if (manager.getStatistic(maxKey).isActive()) {
			// A reading equal to the current maximum also replaces it, and negative readings are
			// skipped, so -5 never becomes the maximum.
			if ((maxValue <= currentValue || maxValue == -3000000) && currentValue >= 0) {
				maxValue = currentValue;
			}
		}
		if (maxValue != -3000000) {
			total = maxValue;
		} else {
			total = 0;
		}
		fireIfChanged();
	}

	@Override
	public void reset() {
		super.reset();
		maxValue = -3000000;
		currentValue = -3000000;
	}

	@Override
	public int getDefaultPriority() {
		return 17;
	}
}
