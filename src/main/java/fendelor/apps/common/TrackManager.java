package fendelor.apps.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.restaurant.tracklog.Track;
import app.restaurant.tracklog.TrackPoint;
import core.lib.location.LocationFix;
import core.lib.location.LocationListener;
import core.lib.location.LocationProvider;

/**
 * The track the user records: started and stopped on request, each GPS reading added to it while
 * it runs. Changes are sent on the event bus.
 */
public class TrackManager implements LocationListener {
	private final EventBus events;
	private Track current;

	public TrackManager(EventBus events) {
		this.events = events;
	}

	/** The track being recorded, or null. */
	public Track getCurrentTrack() {
		return current;
	}

	public boolean isRecording() {
		return current != null && current.active;
	}

	/** Starts a new track named after the date and time. */
	public void startRecording() {
		current = new Track(new SimpleDateFormat("yyyy-MM-dd_HH-mm", Locale.US).format(new Date()), false);
		current.active = true;
		events.publish(EventListener.TRACK_SELECTED, current);
	}

	public void stopRecording() {
		if (current != null) {
			current.close();
			events.publish(EventListener.TRACK_UPDATED, current);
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
		if (isRecording() && fix != null && fix.getLocation() != null) {
			current.append(new TrackPoint(fix.getLocation().getLatitude(), fix.getLocation().getLongitude(), fix.getLocation().getAltitude()));
			refresh();
		}
	}

	@Override
	public void setHeading(int heading) {
	}
}
