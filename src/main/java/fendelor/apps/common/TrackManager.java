package fendelor.apps.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.restaurant.core.ItemList;
import app.restaurant.tracklog.Track;
import app.restaurant.tracklog.TrackPoint;
import core.lib.location.LocationFix;
import core.lib.location.LocationListener;
import core.lib.location.LocationProvider;
import device.capture.CaptureManager;
import platform.base.sensor.HeartRateReading;
import platform.core.track.TrackSample;

/**
 * The program's tracks: the track the user records (started and stopped on request, each GPS
 * reading added to it while it runs), the track opened to be shown (selected), the tracks added
 * beside it, and the last one recorded. Changes are sent on the event bus.
 */
public class TrackManager implements LocationListener, fendelor.apps.common.Track {
	private final EventBus events;
	/**
	 * The track being recorded; on stop it becomes last, and it is null between recordings.
	 */
	private Track current;
	private Track last;
	private Track selected;
	private final ItemList<Track> added = new ItemList<>();

	public TrackManager(EventBus events) {
		this.events = events;
	}

	/** The track being recorded, or null. */
	public Track getCurrentTrack() {
		return current;
	}

	/** The track being recorded, or null. */
	public Track getActiveTrack() {
		return current;
	}

	/** The track recorded last (stopped), or null. */
	public Track getLastTrack() {
		return last;
	}

	/** The track opened to be shown, or null. */
	public Track getSelectedTrack() {
		return selected;
	}

	/** The track opened to be shown, or null. */
	public Track getCurrent() {
		return selected;
	}

	/** Makes the track the one shown (null: none) and tells the listeners. */
	public void setSelectedTrack(Track track) {
		if (selected != null) {
			// Only one track carries the selected flag: the one shown before loses it first.
			selected.selected = false;
		}
		selected = track;
		if (track != null) {
			track.selected = true;
			// Clearing sends TRACKS_CLEARED with null data instead of TRACK_SELECTED.
			events.publish(EventListener.TRACK_SELECTED, track);
		} else {
			events.publish(EventListener.TRACKS_CLEARED, null);
		}
	}

	/** Keeps a track beside the one shown (added without showing it). */
	public void addTrack(Track track) {
		added.add(track);
		// An added track is announced as TRACK_UPDATED; there is no event of its own for adding.
		events.publish(EventListener.TRACK_UPDATED, track);
	}

	/** The tracks added beside the one shown. */
	public ItemList<Track> getAddedTracks() {
		return added;
	}

	public boolean isRecording() {
		return current != null && current.active;
	}

	/** Starts a new track named after the date and time. */
	public void startRecording() {
		// Named to the minute with Locale.US, so the digits are ASCII; two starts in one minute
		// get the same name.
		current = new Track(new SimpleDateFormat("yyyy-MM-dd_HH-mm", Locale.US).format(new Date()), false);
		current.active = true;
		// Announced as TRACK_SELECTED, but selected is left as it was.
		events.publish(EventListener.TRACK_SELECTED, current);
	}

	public void stopRecording() {
		// Stopping with no recording does nothing.
		if (current != null) {
			current.close();
			// The event goes out while the track is still current; it becomes last only
			// afterwards.
			events.publish(EventListener.TRACK_UPDATED, current);
			last = current;
			current = null;
		}
	}

	/** Tells the listeners that the recorded track changed. */
	public void refresh() {
		if (current != null) {
			events.publish(EventListener.TRACK_UPDATED, current);
		}
	}

	@Override
	public void locationUpdated(LocationProvider provider, LocationFix fix) {
		// Fixes are dropped unless a recording runs and the fix carries a location.
		if (isRecording() && fix != null && fix.getLocation() != null) {
			TrackPoint point = new TrackPoint(fix.getLocation().getLatitude(), fix.getLocation().getLongitude(), fix.getLocation().getAltitude());
			// The point's time is the device clock when the fix arrives.
			point.time = System.currentTimeMillis();
			HeartRateReading reading = CaptureManager.getInstance().getHeartRateReading();
			// No heart-rate reading, or a negative one, is stored as 0.
			point.heartRate = reading != null ? Math.max(0, reading.getHeartRate()) : 0;
			current.append(point);
			// Each added point sends TRACK_UPDATED.
			refresh();
		}
	}

	@Override
	public void setHeading(int heading) {
	}

	// ---- the statistics' samples

	@Override
	public TrackSample getCurrentSample() {
		return TrackSample.of(current);
	}

	/** The sample of the track shown, else of the one recorded now, else of the last recorded. */
	@Override
	public TrackSample getLastSample() {
		// Takes selected, then current, then last; null when none is set.
		return TrackSample.of(selected != null ? selected : current != null ? current : last);
	}

	@Override
	public TrackSample getPreviousSample() {
		return TrackSample.of(last);
	}
}
