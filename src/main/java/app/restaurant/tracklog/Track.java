package app.restaurant.tracklog;

import java.util.concurrent.atomic.AtomicBoolean;

import app.boundary.Location2;
import app.restaurant.core.ItemList;
import fendelor.map.descriptor.MapDescriptor;

/**
 * A track or route: its points in order, in parts (segments, each starting at a point index),
 * with a name. It knows whether it is recorded now (active), finished (closed), shown, edited and
 * whether the position left it (offTrack); each change raises its revision. Shown on a map, its
 * points carry their pixels on that map.
 */
public class Track {
	public boolean active;
	public boolean editing;
	public final AtomicBoolean offTrack = new AtomicBoolean();
	/** The index of the first point of each part. */
	public final ItemList<Integer> segments = new ItemList<>();

	private final ItemList<TrackPoint> nodes = new ItemList<>();
	private final String name;
	private final boolean route;
	private boolean visible = true;
	private boolean closed;
	private int revision;
	private TrackPoint selected;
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

	/** Adds a point at the end; a special point, or the first, starts a new part. */
	public synchronized void append(TrackPoint point) {
		if (nodes.isEmpty() || point.isSpecial()) {
			segments.add(nodes.size());
		}
		nodes.add(point);
		project(point);
		revision++;
	}

	public ItemList<TrackPoint> getNodes() {
		return nodes;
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
		closed = true;
		active = false;
	}

	public TrackPoint getSelected() {
		return selected;
	}

	public void select(TrackPoint point) {
		selected = point;
		revision++;
	}

	/** The point drawn highlighted (reached on a followed route), or null. */
	public void setHighlight(TrackPoint point) {
		highlight = point;
	}

	public TrackPoint getHighlight() {
		return highlight;
	}

	/** Shows the track on the map: every point gets its pixel there. */
	public synchronized void setMap(MapDescriptor map) {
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
			if (d < best) {
				best = d;
				nearest = point;
			}
		}
		return nearest;
	}
}
