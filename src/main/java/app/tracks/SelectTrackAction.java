/*
 * Pool entry that stores a track and one of its points, and marks that point in the track
 * display's selection when applied.
 */
package app.tracks;

import app.core.PoolEntry;
import app.restaurant.tracklog.Track;
import app.restaurant.tracklog.TrackPoint;

class SelectTrackAction implements PoolEntry {
    public SelectTrackAction(final Track track, final TrackPoint pix) {
    	this.track = track;
    	this.selection = pix;
    }
	private Track track;
	private TrackPoint selection;
	
	@Override public void apply() {
		// apply selection
		track.display.selection.select(selection);
	}
}
