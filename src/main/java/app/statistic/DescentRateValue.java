/*
 * Derives the descent rate of the track's last sample per hour from its descent and descent time,
 * shown only when positive.
 */
package app.statistic;

import platform.core.track.TrackSample;

import shared.onyx.lang.StringTable;

public class DescentRateValue extends ComputedTrackValue {

	public DescentRateValue(int key) {
		super(key, StringTable.descentRateTitle, StringTable.descentRateUnit, 1, "statistic_hoehe_loss.svg", 4);
	}

	@Override
	protected Integer computeSample(TrackSample sample) {
		int rate = 0;
		float desc = sample.stats.getDescent();
		long time = sample.stats.getDescentTime();
		// Example: 450 of descent over 2700 s is 450 / 0.75 = 600 per hour; 600 s or less returns
		// null, and the value turns inactive.
		if (desc>0 && time>10*60) { // at least 10 min
			rate = (int) ((double)desc / ((double)time/3600d));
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
		return 13;
	}

}
