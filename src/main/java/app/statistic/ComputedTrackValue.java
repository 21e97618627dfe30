/*
 * Base for statistics computed from the track's last sample on each location event; packet updates
 * are ignored. Subclasses override computeSample for a sample, or for the sample's whole track
 * through the default overload, and return null when there is no value.
 */
package app.statistic;

import app.stats.StatisticValue;

import app.boundary.Location2;
import platform.base.gps.Packet;
import platform.core.track.TrackSample;

import fendelor.apps.common.Context;
import fendelor.apps.common.Track;

public abstract class ComputedTrackValue extends StatisticValue {

	protected ComputedTrackValue(int key, String title, String unit, int type,String icon,int position) {
		super(key, title, unit, type, icon, position);
	}

	@Override
	public void onEvent(Location2 location, int interval) {
		Track track = Context.get().getTrack();
		TrackSample sample = track.getLastSample();
		Integer rate=null;
		if (sample != null) {
			rate = computeSample(sample);
		}
		// A null result, including when the track has no sample yet, makes the value inactive and
		// sets total to -3000000.
		if (rate==null) {
			active=false;
			total = -3000000;
		} else {
			active=true;
			total = rate;
		}
		fireIfChanged();
	}

	@Override
	public void onUpdate(Packet data,int interval) {
	}
	
	protected Integer computeSample(TrackSample sample) {
		return computeSample(sample.track);
	}

	/** The value of the sample's whole track; the summaries of tracks take this one. */
	protected Integer computeSample(platform.base.track.Track track) {
		return null;
	}
}
