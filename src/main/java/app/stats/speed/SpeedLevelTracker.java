/*
 * Listens for changes in the statistics manager and maps a 30-entry moving mean of the smoothed
 * speed to level 1, 2 or 3. The speed value is looked up once in the constructor; if it is
 * missing, every change is ignored and the level stays 1.
 */
package app.stats.speed;

import app.stats.ChangeListener;
import app.stats.StatisticsManager;
import app.stats.StatisticsManagerImpl;
import app.statistic.SmoothedSpeedValue;

import app.restaurant.core.AppLog;

/**
 * Tracks the average speed over time and translates it into a level number.
 */
public class SpeedLevelTracker implements ChangeListener, LevelSource {
	private float average = 0f;
	private int level = -1;
	private StatisticsManager registry=null;
	private IntWindowStats window=null;
	private SmoothedSpeedValue speedValue=null;

	/**
	 * default constructor
	 */
	public SpeedLevelTracker() {
		registry = StatisticsManagerImpl.getInstance();
		registry.addListener(this);
		
		window = new IntWindowStats(30);
		// Starts at 1 so getLevel has a level before any change arrives.
		level=1;
		// try to get a speed value instance
		speedValue = (SmoothedSpeedValue) registry.getStatistic(SmoothedSpeedValue.key);
		if (speedValue == null) {
			AppLog.error("ERROR: "+SpeedLevelTracker.class.getName()+", no StatisticValueSpeed available!");
		}
	}
	
	/**
	 * get level
	 * 
	 * @return level
	 */
	@Override
	public int getLevel() {
		return level;
	}
	
	// ------------------------------------------------------------------
	// INTERFACE ChangeListener
	// ------------------------------------------------------------------
	@Override
	public void onChanged(int key) {
		// Runs on a change of any key, since the key argument is not checked.
		if (speedValue == null) {
			return;
		}
		average = speedValue.getAverage();
		// Zero and negative readings are not added, so stops do not pull the mean down.
		if (average>0) {
			window.add(average);
		}
		average = window.mean();
		// Example: a mean of 20 gives level 2; below 15 gives 1, and 30 or more gives 3.
		if (average<15) {
			level = 1;
		} else if (average<30) {
			level = 2;
		} else {
			level = 3;
		}
	}
}
