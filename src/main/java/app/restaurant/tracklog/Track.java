package app.restaurant.tracklog;

import java.util.concurrent.atomic.AtomicBoolean;

import app.boundary.Location2;
import app.restaurant.core.ItemList;
import app.restaurant.core.PointList;
import fendelor.map.descriptor.MapDescriptor;

/**
 * A track or route: its points in order, in parts (segments, each starting at a point index),
 * with a name. It knows whether it is recorded now (active), finished (closed), shown, edited and
 * whether the position left it (offTrack); each change raises its revision. Shown on a map, its
 * points carry their pixels on that map.
 */
public class Track extends platform.base.track.Track {
	public boolean active;
	public boolean editing;
	public final AtomicBoolean offTrack = new AtomicBoolean();
	/** The index of the first point of each part. */
	public final ItemList<Integer> segments = new ItemList<>();

	/** Whether the track is the one chosen to be shown (opened). */
	public boolean selected;
	/** Whether the track was read from a tour folder (.pk). */
	public boolean packed;
	/** The point the track was opened at (the map's anchor), or null. */
	public TrackPoint currentPoint;
	/** How the track is shown: its selected point. */
	public final Display display = new Display();

	private final PointList nodes = new PointList();
	private final PointList routePoints = new PointList();
	private String name;
	private TrackStorage storage;
	private boolean readOnly;
	private final boolean route;
	private boolean visible = true;
	private boolean closed;
	/**
	 * Raised by append, insert, remove, clear, select and setMap; renaming, closing, hiding and
	 * highlighting leave it.
	 */
	private int revision;
	private TrackPoint selectedPoint;
	private TrackPoint highlight;
	private MapDescriptor map;

	public Track(String name, boolean route) {
		this.name = name;
		this.route = route;
	}

	public String getName() {
		return name;
	}

	public boolean isRoute() {
		return route;
	}

	/**
	 * Reads the track from its file (.gpx or .trk) through the storage, which keeps it for saving;
	 * a file that can't be read throws UncheckedIOException.
	 */
	public static Track open(TrackStorage storage, String path) {
		Track track;
		try {
			track = storage.read(path);
		} catch (java.io.IOException e) {
			// Wrapped so callers need no checked catch; the message is kept.
			throw new java.io.UncheckedIOException(e.getMessage(), e);
		}
		track.storage = storage;
		// Only a fresh storage with an app context adds the track to the app's tracks.
		if (storage.isFresh() && fendelor.apps.common.AppContext.getInstance() != null) {
			fendelor.apps.common.AppContext.getInstance().getTrack().addTrack(track);
		}
		return track;
	}

	/** Adds a point at the end; a special point, or the first, starts a new part. */
	public synchronized void append(TrackPoint point) {
		// The first point always starts a part, so a track filled by append has 0 in segments; a
		// special first point adds only that one entry.
		if (nodes.isEmpty() || point.isSpecial()) {
			segments.add(nodes.size());
		}
		// The index is the point's position in the list.
		point.index = nodes.size();
		nodes.add(point);
		project(point);
		revision++;
	}

	/** Puts a point in before the index (at the end past the last). */
	public synchronized void insert(TrackPoint point, int index) {
		// Past the end the point is appended, where a special point starts a part; within the
		// track isSpecial is not looked at.
		if (index >= nodes.size()) {
			append(point);
			return;
		}
		nodes.insertElementAt(point, index);
		for (int i = 0; i < segments.size(); i++) {
			// Starts after the index move up by one. With parts [0, 5], inserting at 5 keeps 5, so
			// the new point opens the second part; inserting at 3 gives [0, 6].
			if (segments.elementAt(i) > index) {
				segments.setElementAt(segments.elementAt(i) + 1, i);
			}
		}
		// Points from the index on have moved, so their index fields are renumbered.
		for (int i = index; i < nodes.size(); i++) {
			nodes.elementAt(i).index = i;
		}
		project(point);
		revision++;
	}

	/** Takes the point out; true when it was in the track. */
	public synchronized boolean remove(TrackPoint point) {
		int index = nodes.indexOf(point);
		if (index < 0) {
			return false;
		}
		nodes.removeElementAt(index);
		ItemList<Integer> kept = new ItemList<>();
		for (Integer start : segments) {
			// Starts after the index move down; a start at the index stays, so the next point
			// opens that part.
			int moved = start > index ? start - 1 : start;
			// A start past the end is dropped, and so is a duplicate: parts [0, 3, 4] with point 3
			// removed give [0, 3]; removing the only point leaves none.
			if (moved < nodes.size() && !kept.contains(moved)) {
				kept.add(moved);
			}
		}
		segments.clear();
		segments.addAll(kept);
		for (int i = index; i < nodes.size(); i++) {
			nodes.elementAt(i).index = i;
		}
		revision++;
		return true;
	}

	/** Takes all points out. */
	public synchronized void clear() {
		// Route points and the selected point are kept.
		nodes.clear();
		segments.clear();
		revision++;
	}

	/**
	 * The track's own list: changes made through it don't update parts, indexes or the revision.
	 */
	public ItemList<TrackPoint> getNodes() {
		return nodes;
	}

	/** The track's own points (the list itself). */
	@Override
	public PointList getPoints() {
		return nodes;
	}

	/** The points of the route the track file holds beside its track (may be empty). */
	public PointList getRoutePoints() {
		return routePoints;
	}

	@Override
	public int getPointCount() {
		return nodes.size();
	}

	@Override
	public TrackPoint getPoint(int index) {
		return nodes.elementAt(index);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	/** The storage the track was read through (it knows its file), or null for a new track. */
	public TrackStorage getStorage() {
		return storage;
	}

	public void setStorage(TrackStorage storage) {
		this.storage = storage;
	}

	/** Whether its points carry altitudes (any not 0). */
	public boolean hasAltitudes() {
		// An altitude of exactly 0 counts as none, so a track with every point at 0 has none.
		for (TrackPoint p : nodes) {
			if (p.getAltitude() != 0) {
				return true;
			}
		}
		return false;
	}

	/** Whether its points are read (a track keeps its points in memory once read). */
	public boolean isLoaded() {
		return true;
	}

	public int size() {
		return nodes.size();
	}

	public boolean hasPoints() {
		return !nodes.isEmpty();
	}

	public TrackPoint getNode(int index) {
		return nodes.elementAt(index);
	}

	public TrackPoint getFirst() {
		return nodes.isEmpty() ? null : nodes.firstElement();
	}

	public TrackPoint getLast() {
		return nodes.isEmpty() ? null : nodes.lastElement();
	}

	public int getRevision() {
		return revision;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isHidden() {
		return !visible;
	}

	public boolean isClosed() {
		return closed;
	}

	/** Ends the track: nothing is recorded into it any more. */
	public void close() {
		// Leaves the revision as it is.
		closed = true;
		active = false;
	}

	public TrackPoint getSelected() {
		return selectedPoint;
	}

	public void select(TrackPoint point) {
		selectedPoint = point;
		revision++;
	}

	/** How the track is shown. */
	public class Display {
		/** The point chosen on the track. */
		public final Selection selection = new Selection();
	}

	/** The chosen point of the track. */
	public class Selection {
		public void select(TrackPoint point) {
			// Goes through the track, so the revision is raised.
			Track.this.select(point);
		}

		public TrackPoint get() {
			return selectedPoint;
		}
	}

	/** The point drawn highlighted (reached on a followed route), or null. */
	public void setHighlight(TrackPoint point) {
		// Leaves the revision as it is.
		highlight = point;
	}

	public TrackPoint getHighlight() {
		return highlight;
	}

	/** Shows the track on the map: every point gets its pixel there. */
	public synchronized void setMap(MapDescriptor map) {
		// With null, project does nothing and the points keep their last pixels.
		this.map = map;
		for (TrackPoint point : nodes) {
			project(point);
		}
		revision++;
	}

	private void project(TrackPoint point) {
		if (map != null) {
			int[] xy = map.toPixel(point);
			point.pixelX = xy[0];
			point.pixelY = xy[1];
		}
	}

	/** The first point with that name (its first line) that lies on the map, or null. */
	public TrackPoint findNode(String pointName, MapDescriptor onMap) {
		for (TrackPoint point : nodes) {
			// Only the name's first line is compared; a null map matches points anywhere.
			if (pointName.equals(point.getName(0)) && (onMap == null || onMap.containsPoint(point))) {
				return point;
			}
		}
		return null;
	}

	/** The track's point nearest to the location, or null for an empty track. */
	public TrackPoint nearestPoint(Location2 location) {
		TrackPoint nearest = null;
		double best = Double.MAX_VALUE;
		for (TrackPoint point : nodes) {
			double d = point.distanceTo(location);
			// Strictly less, so of equally near points the first wins.
			if (d < best) {
				best = d;
				nearest = point;
			}
		}
		return nearest;
	}
}
