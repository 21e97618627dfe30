/*
 * Pool entry that adds a stored point to a track when applied.
 */
package app.tracks;

import app.core.PoolEntry;
import app.restaurant.tracklog.Track;
import app.restaurant.tracklog.TrackPoint;

class SetTrackCutAction implements PoolEntry {
    public SetTrackCutAction(final Track track, final TrackPoint pix,
	    int index) {
		super();
		this.track = track;
		point = pix;
		this.index = index;
	}
	private Track track;
	private TrackPoint point;
	private int index;
	
	@Override public void apply() { 
		// A negative index appends the point at the end of the track; any other index inserts it
		// at that position.
		if (index < 0) track.append(point);
		else track.insert(point, index);
	}
}
