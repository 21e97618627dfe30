/*
 * Estimates a smoothed speed from each packet. The GPS speed in km/h is averaged in two weighted
 * filters, the medium average is scaled by a factor drawn from the altitude slope tracker, and the
 * product is averaged again and checked by a spike detector. The filters, tracker and factor all
 * keep state across updates, and a null packet changes nothing.
 */
package app.statistic;

import app.places.SlopeTracker;
import app.stats.FloatPredicate;
import app.stats.StatisticValue;
import app.stats.StatisticsManagerImpl;
import app.stats.filter.SmoothingHelper;
import app.stats.filter.SpikeDetector;

import platform.base.gps.Packet;
import app.filter.WeightedAverageFilter;

import shared.onyx.lang.StringTable;

public class SmoothedSpeedValue extends StatisticValue {
	public static int key = -3000000;
	private static String title = StringTable.speedTitle;
	private static String unit = StringTable.speedUnit;
	private FloatPredicate filter = null;
	private WeightedAverageFilter avgShort = null;
	private WeightedAverageFilter avgMedium = null;
	private WeightedAverageFilter avgFast = null;
	private WeightedAverageFilter avgSlow = null;
	private float smoothed = -3000000f;
	/**
	 * Scaling factor kept between updates; it is bounded to 0.5 to 1.5 when the slope case
	 * applies.
	 */
	private float factor = 1.0f;
	private float gain = 0.0f;
	private SlopeTracker tracker = null;
	private StatisticValue source = null;

	public SmoothedSpeedValue(int key) {
		super(key, title, unit, 10, "statistic_speed.svg", 3);
		SmoothedSpeedValue.key = key;

		tracker = new SlopeTracker(4, 90f);
		filter = new SpikeDetector(1.5f, 2);
		new SmoothingHelper();
		avgShort = new WeightedAverageFilter(3); // averages the slope
		new WeightedAverageFilter(6);
		avgMedium = new WeightedAverageFilter(3);
		avgFast = new WeightedAverageFilter(6);
		avgSlow = new WeightedAverageFilter(3); // averages the corrected speed
	}

	@Override
	public void onUpdate(Packet data,int interval) {
		if (null == data) {
			return;
		}
		if (source==null) {
			source = StatisticsManagerImpl.getInstance().getStatistic(SmoothedSpeedValue.key);
		}

		tracker.update(data);
		float slope = this.tracker.getSlope(); // slope speed of altitude
		if (slope > 0) {
			// The slope is scaled by 1000 to pass through the int filter and scaled back; gain
			// keeps its old value when the slope is not positive.
			gain = avgShort.addSample((int) (slope * 1000), 100) / 1000f;
		}
		// Example: 5 m/s gives 18000, which the filters see as 18.0.
		int speed = (int)(data.getSpeed()*3.6f*1000);	// m/s*3.6 -> km/h
		float average = avgFast.addSample(speed, 100) / 1000f;
		float averageMedium = avgMedium.addSample(speed, 100) / 1000f;    
		
		if (slope > 0 && gain > 1f && average > 1f) {
			// Example: a gain of 9 over an average of 18 gives 0.5, and a gain of 30 over 18 gives
			// 1.67, which is capped at 1.5.
			factor = gain / average;
			if (factor < 0.5f) {
				factor = 0.5f;
			}
			if (factor > 1.5f) {
				factor = 1.5f;
			}
		} else {
			// Otherwise the factor moves a fifth of the way toward 1, so 0.5 becomes 0.6.
			factor = 0.8f * factor + 0.2f;
		}
		smoothed = avgSlow.addSample((int) (factor * averageMedium * 1000), 100) / 1000f;
		// When the detector's test returns true, the value is replaced by 0 and active is set.
		if (filter.test(smoothed)) {
			active = true;
			smoothed = 0; // reset value if spike detected
		}
		// total holds tenths, so 12.3 km/h becomes 123.
		total = (int)(smoothed*10);
		fireIfChanged();
	}

	@Override
	public int getDefaultPriority() {
		return 24;
	}
}
