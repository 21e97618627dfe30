/*
 * Shows the descent field of the track's last sample, truncated to an int, updated on location
 * events by ComputedTrackValue.
 */
package app.statistic;

import platform.core.track.TrackSample;

import shared.onyx.lang.StringTable;

public class DescentTotalValue extends ComputedTrackValue {

	public DescentTotalValue(int key) {
		super(key, StringTable.descentTitle, StringTable.descentUnit, 1, "statistic_hoehe_loss.svg", 4);
	}

	@Override
	protected Integer computeSample(TrackSample sample) {
		return (int)sample.stats.descent;
	}
	
	@Override
	public int getDefaultPriority() {
		return 21;
	}
}
