package fendelor.apps.common;

import platform.core.track.TrackSample;

/**
 * The program's tracks as the statistics see them: the figures of the track recorded now
 * (current), of the track shown or last recorded (last) and of the one before it (previous).
 */
public interface Track {

	/**
	 * TrackManager passes its track fields on as they are, null included.
	 */
	TrackSample getCurrentSample();

	TrackSample getLastSample();

	TrackSample getPreviousSample();
}
