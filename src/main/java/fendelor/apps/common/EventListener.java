package fendelor.apps.common;

/**
 * Hears the events of the program's event bus: what happened and its data.
 */
public interface EventListener {
	/** A track's points changed; the data is the track. */
	EventType TRACK_UPDATED = new EventType("track updated");
	/** A track was chosen to be shown; the data is the track. */
	EventType TRACK_SELECTED = new EventType("track selected");
	/**
	 * The shown track was set to none; the data is null (setSelectedTrack(null) sends it).
	 */
	EventType TRACKS_CLEARED = new EventType("tracks cleared");
	/** A navigation target was set; the data is the target. */
	EventType TARGET_SET = new EventType("target set");
	EventType TARGET_REMOVED = new EventType("target removed");
	/** A map was opened; the data is the map. */
	EventType MAP_CHANGED = new EventType("map changed");
	/** A position is asked for or given again; the data is the location event. */
	EventType LOCATION = new EventType("location");
	/** A file is to be deleted; the data is its path. A listener that takes the delete over consumes it. */
	EventType DELETE_FILE = new EventType("delete file");
	/** Tracks were saved, moved or deleted in the tracks folder. */
	EventType TRACKS_CHANGED = new EventType("tracks changed");
	EventType TRACKS_IMPORTED = new EventType("tracks imported");
	/** The start has set up the program and loaded its plug-ins. */
	EventType APP_STARTED = new EventType("app started");
	/** The user asked for a sync. */
	EventType SYNC_REQUESTED = new EventType("sync requested");

	/**
	 * Listeners hear an event in the bus's order; type.consume() keeps the later ones from hearing
	 * it.
	 */
	void onEvent(EventType type, Object data);
}
