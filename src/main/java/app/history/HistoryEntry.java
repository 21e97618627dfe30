package app.history;

import app.boundary.Location2;
import app.map2.MapConstants.MapType;
import app.map2.MapSession;
import app.map2.MapSnapshot;
import app.restaurant.tracklog.Track;
import app.ui3.AppMain;
import fendelor.apps.common.AppContext;
import fendelor.apps.common.EventListener;
import fendelor.map.descriptor.BaseMap;

/**
 * One entry of a history: a place chosen (its name and position) or a track shown; open shows it
 * on the map screen again.
 */
public abstract class HistoryEntry {
	public final String title;
	/**
	 * When the entry was made, in milliseconds since the epoch.
	 */
	public final long time = System.currentTimeMillis();

	HistoryEntry(String title) {
		this.title = title;
	}

	/** What the entry stands for: two entries of the same are one. */
	abstract Object getKey();

	/** Goes back to the map screen and shows the entry there. */
	public abstract void open();

	@Override
	public String toString() {
		return title;
	}

	/** A place: the map shown opens centred on it. */
	static class Place extends HistoryEntry {
		final Location2 location;

		Place(String title, Location2 location) {
			super(title);
			this.location = location;
		}

		@Override
		Object getKey() {
			// A place's name and its position as text; the same name at another position is a
			// separate entry.
			return title + "@" + location;
		}

		@Override
		public void open() {
			AppContext app = AppContext.getInstance();
			AppMain.getDisplay().show(app.getGui());
			MapSession layer = app.getMapLayer();
			// With no map shown, only the main screen comes back and nothing is centred.
			BaseMap shown = layer != null ? layer.getMapSource() : null;
			if (shown != null) {
				// Starts from the current view, then centres it on the place and turns following
				// off so the view stays there.
				MapSnapshot view = layer.captureViewState();
				view.center = location;
				view.following = false;
				// Always opens the 2D map, whatever type was shown.
				app.openMap(shown.currentDescriptor(), view, MapType.MAP_TYPE_2D);
			}
		}
	}

	/** A track: it is chosen to be shown again (TRACK_SELECTED). */
	static class TrackShown extends HistoryEntry {
		final Track track;

		TrackShown(Track track) {
			super(track.getName());
			this.track = track;
		}

		@Override
		Object getKey() {
			// The track itself, so two entries are one when Track's equals says so.
			return track;
		}

		@Override
		public void open() {
			AppContext app = AppContext.getInstance();
			AppMain.getDisplay().show(app.getGui());
			// The track history hears this event and moves the entry back to the top.
			app.getEventBus().publish(EventListener.TRACK_SELECTED, track);
		}
	}
}
