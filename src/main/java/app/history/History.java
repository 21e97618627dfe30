package app.history;

import java.util.Vector;

import app.events.LocationEvent;
import app.restaurant.tracklog.Track;
import fendelor.apps.common.EventListener;
import fendelor.apps.common.EventType;
import shared.onyx.lang.StringTable;

/**
 * What the program records as the user goes, newest first, from the event bus: the places chosen
 * (the place search sends each as a LOCATION event; the map's own position requests are left out)
 * or the tracks shown (TRACK_SELECTED with the track). An entry chosen again moves to the top.
 */
public class History implements EventListener {
	private final EventType recorded;
	/**
	 * Index 0 holds the newest entry.
	 */
	private final Vector<HistoryEntry> entries = new Vector<>();

	/** A history of the events of the type: LOCATION for places, TRACK_SELECTED for tracks. */
	public History(EventType recorded) {
		this.recorded = recorded;
	}

	public Vector<HistoryEntry> getEntries() {
		return entries;
	}

	@Override
	public void onEvent(EventType type, Object data) {
		// A history hears every event of the bus and keeps only its own type.
		if (type != recorded) {
			return;
		}
		if (data instanceof LocationEvent) {
			LocationEvent place = (LocationEvent) data;
			// A place without a position is dropped, as are the map's own position requests, named
			// LOCATION_REQUEST.
			if (place.location != null && !StringTable.LOCATION_REQUEST.equals(place.name)) {
				add(new HistoryEntry.Place(place.name, place.location));
			}
		} else if (data instanceof Track) {
			add(new HistoryEntry.TrackShown((Track) data));
		}
	}

	/** Puts the entry at the top, in place of an entry of the same. */
	public synchronized void add(HistoryEntry entry) {
		// Walks backwards, so removing an entry doesn't skip the next one; every earlier entry
		// with the key goes.
		for (int i = entries.size() - 1; i >= 0; i--) {
			if (entries.elementAt(i).getKey().equals(entry.getKey())) {
				entries.removeElementAt(i);
			}
		}
		entries.insertElementAt(entry, 0);
	}
}
