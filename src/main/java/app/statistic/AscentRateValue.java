/*
 * Derives the ascent rate of the track's last sample per hour, and hides the value unless it is
 * positive.
 */
package app.statistic;

import platform.core.track.TrackSample;

import shared.onyx.lang.StringTable;

public class AscentRateValue extends ComputedTrackValue {

	public AscentRateValue(int key) {
		super(key, StringTable.ascentRateTitle, StringTable.ascentRateUnit, 1, "statistic_hoehe_gain.svg", 4);
	}

	@Override
	protected Integer computeSample(TrackSample sample) {
		int rate = 0;
		float ascent = sample.stats.getAscent();
		long time = sample.stats.getAscentTime();
		// Example: 300 of ascent over 1800 s of ascent time is 300 / 0.5 = 600 per hour; 600 s or
		// less returns null, which makes the value inactive.
		if (ascent>0 && time>10*60) { // at least 10 min
			rate = (int) ((double)ascent / ((double)time/3600d));
		} else {
			return null;
		}
		return rate;
	}

	@Override
	public boolean isDisplayed() {
		return total > 0;
	}

	@Override
	public int getDefaultPriority() {
		return 14;
	}

}
