package platform.base.route.segment;

import platform.base.track.Track;

/**
 * A part of a track or route followed as one; EMPTY stands for none. Segments of the same track
 * are equal.
 */
public class Segment {
	/**
	 * EMPTY has a null track, so it equals every other segment made without a track.
	 */
	public static final Segment EMPTY = new Segment(null);

	public final Track track;

	public Segment(Track track) {
		this.track = track;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Segment && ((Segment) o).track == track;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(track);
	}
}
