package app.tracks;

import app.core.PoolEntry;
import app.core.RingBuffer;
import app.restaurant.tracklog.Track;
import app.restaurant.tracklog.TrackPoint;
import app.restaurant.tracklog.TrackUtils;

/**
 * Edits the open track step by step: choosing a point, cutting a point in (or adding it at the
 * end) and laying the track onto another; each step is applied as a pool entry and the entry
 * that takes it back is kept in a ring buffer of the last 20 steps (undo).
 */
public class TrackEditor {
	private final Track track;
	private final RingBuffer undo = new RingBuffer(20);

	public TrackEditor(Track track) {
		this.track = track;
	}

	public Track getTrack() {
		return track;
	}

	/** Chooses the point. */
	public void select(TrackPoint point) {
		// The undo step is built before the step runs, so it holds the selection from before.
		apply(new SelectTrackAction(track, point), new SelectTrackAction(track, track.getSelected()));
	}

	/** Cuts the point in before the index (-1: at the end). */
	public void cut(final TrackPoint point, int index) {
		// Undoing a cut removes the same point object again.
		apply(new SetTrackCutAction(track, point, index), new PoolEntry() {
			@Override
			public void apply() {
				track.remove(point);
			}
		});
	}

	/** Lays the track's points onto the other track. */
	public void project(Track target) {
		// Copied before the projection changes the points; undo puts back exactly these.
		final TrackPoint[] before = track.getPoints().toArray(new TrackPoint[0]);
		apply(new ProjectTrackAction(track, target), new PoolEntry() {
			@Override
			public void apply() {
				track.clear();
				for (TrackPoint p : before) {
					track.append(p);
				}
			}
		});
	}

	/** Takes the last step back; false when there is none. */
	public boolean undo() {
		PoolEntry entry = undo.pop();
		if (entry == null) {
			return false;
		}
		entry.apply();
		TrackUtils.refresh(track, false);
		return true;
	}

	/**
	 * The step runs before its undo is stored, and the track is refreshed after both applying and
	 * undoing.
	 */
	private void apply(PoolEntry step, PoolEntry back) {
		step.apply();
		undo.push(back);
		TrackUtils.refresh(track, false);
	}
}
