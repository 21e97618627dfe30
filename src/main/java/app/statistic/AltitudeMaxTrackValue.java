/*
 * Shows the maximum altitude of the track's last sample, truncated to an int, through the
 * location-event path of ComputedTrackValue.
 */
package app.statistic;

import platform.core.track.TrackSample;

import shared.onyx.lang.StringTable;

public class AltitudeMaxTrackValue extends ComputedTrackValue {

	public AltitudeMaxTrackValue(int key) {
		super(key, StringTable.maxAltitudeTitle, StringTable.maxAltitudeUnit, 1, "statistic_hoehe_max.svg", 4);
	}

	@Override
	protected Integer computeSample(TrackSample sample) {
		return (int)sample.getMaxAltitude();
	}

	@Override
	public int getDefaultPriority() {
		return 18;
	}
}
