/*
 * Shows the ascent field of the track's last sample, truncated to an int, updated on location
 * events by ComputedTrackValue.
 */
package app.statistic;

import platform.core.track.TrackSample;

import shared.onyx.lang.StringTable;

public class AscentValue extends ComputedTrackValue {

	public AscentValue(int key) {
		super(key, StringTable.ascentTitle, StringTable.ascentUnit, 1, "statistic_hoehe_gain.svg", 4);
	}

	@Override
	protected Integer computeSample(TrackSample sample) {
		return (int)sample.stats.ascent;
	}
	
	@Override
	public int getDefaultPriority() {
		return 22;
	}

}
