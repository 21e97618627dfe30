/*
 * Pool entry that, when applied, projects the source track onto the target track through
 * TrackProjector.
 */
package app.tracks;

import app.core.PoolEntry;
import app.restaurant.tracklog.Track;
import app.restaurant.tracklog.TrackProjector;

class ProjectTrackAction implements PoolEntry {
    public ProjectTrackAction(final Track source, final Track target) {
		this.source = source;
		this.target = target;
	}
	private Track source, target;
	
	@Override public void apply() { TrackProjector.project(source, target); }
}
