package fendelor.apps.common;

import app.boundary.PositionEvent;

/**
 * What the program knows now: the last position event and its tracks (the TrackManager).
 */
public class AppState {
	private static final AppState instance = new AppState();

	/**
	 * Volatile, so a position set on one thread is seen on others without locking.
	 */
	private volatile PositionEvent lastEvent;

	public static AppState getInstance() {
		return instance;
	}

	public PositionEvent getLastEvent() {
		return lastEvent;
	}

	public void setLastEvent(PositionEvent event) {
		lastEvent = event;
	}

	public TrackManager getTrack() {
		return AppContext.getInstance().getTrack();
	}
}
