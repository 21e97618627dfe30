package app.map2;

import app.restaurant.core.ItemList;
import app.restaurant.tracklog.Track;
import app.restaurant.tracklog.TrackPoint;
import app.ui.CanvasGraphics;

/**
 * The user's track on the map (recorded now, followed, or edited): a TrackRenderer that also
 * knows the direction of its last part (heading, 0 north, clockwise; noHeading without one),
 * draws the position's accuracy around its end, marks its start, lets points be picked and moved
 * while it is edited, and tells onNodeReached when the track's selected point (the one reached)
 * moves on while it is live.
 */
public class TrackLayer extends TrackRenderer {
	/** The direction of the track's last part in degrees, 0 to the right (east), clockwise. */
	public int heading;
	public boolean noHeading = true;
	/** The heading mark stands for the compass while a track is recorded. */
	public boolean hidesCompass;

	private boolean showStart;
	private boolean live;
	private float accuracy = -1;
	private boolean moving;
	private TrackPoint reached;

	public TrackLayer(MapFrame map, MapView view, int[] colors) {
		super(map, view, colors);
	}

	/** The track's selected point (the one reached) moved on while the track is live. */
	public void onNodeReached() {
	}

	/** A live track is recorded or followed now. */
	public void setLive(boolean live) {
		this.live = live;
	}

	/** The display mode: 0 plain, otherwise the selected point is marked. */
	public void setMode(int mode) {
		showMarker = mode != 0;
	}

	/** Marks the track's start (for a named route). */
	public void setShowStart(boolean show) {
		showStart = show;
	}

	/** How exact the position is (metres, -1 unknown): a ring of that size around the track's end. */
	public void setAccuracy(float metres) {
		accuracy = metres;
	}

	public boolean isEditing() {
		return track != null && track.editing;
	}

	public boolean isRecording() {
		return track != null && track.active;
	}

	/** Takes the track; true when it is another one than shown before. */
	@Override
	public synchronized boolean setTrack(Track track) {
		// Compared before super.setTrack replaces this.track. A null track never counts as another
		// one.
		boolean other = track != null && track != this.track;
		super.setTrack(track);
		return other;
	}

	/** The fire key while editing picks the point nearest the middle of the view. */
	public void handleKey(int action, int keyCode) {
		if (isEditing() && action == 8) {
			// Integer.MAX_VALUE as the distance lets any point qualify; nearest squares it as a
			// long.
			int index = nearest(getCenterX(), getCenterY(), Integer.MAX_VALUE);
			if (index >= 0) {
				setSelectedIndex(index);
				invalidate();
			}
		}
	}

	@Override
	public synchronized boolean paintTrack(CanvasGraphics g, boolean flush, int sx, int sy) {
		boolean cursor = super.paintTrack(g, flush, sx, sy);
		// Without an enabled, non-empty track nothing more is drawn and the base's result stands.
		if (!enabled || track == null || track.size() == 0) {
			return cursor;
		}
		// -1 for sx or sy means the layer's own position.
		int ox = sx == -1 ? getX() : sx;
		int oy = sy == -1 ? getY() : sy;
		TrackPoint selected = track.getSelected();
		// Only a live track reports, and reached makes onNodeReached fire once per newly selected
		// point.
		if (live && selected != null && selected != reached) {
			reached = selected;
			setSelectedIndex(track.getNodes().indexOf(selected));
			onNodeReached();
		}
		// Must run before hidesCompass, which reads noHeading.
		updateHeading();
		hidesCompass = !noHeading && isRecording();
		int color = g.getColor();
		if (showStart) {
			TrackPoint first = track.getFirst();
			g.setColor(MapStyle.routeColors[0]);
			g.strokeCircle(scaleX(first.pixelX - ox), scaleY(first.pixelY - oy), MapStyle.markerRadius);
		}
		TrackPoint last = track.getLast();
		if (accuracy > 0 && MapView2.currentGroup != null) {
			// Metres divided by the group's scale and multiplied by the zoom give pixels: 20 m at
			// scale 2 and zoom 1 is 10 px. The radius is at least 2 px.
			int r = (int) (accuracy / MapView2.currentGroup.getScale() * getZoomLevel());
			g.setColor(0x802196F3);
			g.strokeCircle(scaleX(last.pixelX - ox), scaleY(last.pixelY - oy), Math.max(r, 2));
		}
		g.setColor(color);
		// Also true while the end point carrying the heading mark is in view.
		return cursor || (!noHeading && isNodeInView(last, ox, oy));
	}

	/** Draws the heading mark at the track's end. */
	public void drawHeading(CanvasGraphics g) {
		if (noHeading || track == null) {
			return;
		}
		TrackPoint last = track.getLast();
		// The heading is turned by 90 degrees for the painter and kept in 0..359.
		MapStyle.arrowPainter.draw(g, scaleX(last.pixelX - getX()), scaleY(last.pixelY - getY()), (heading + 90) % 360, true,
				colorSet[0]);
	}

	private void updateHeading() {
		ItemList<TrackPoint> points = track.getNodes();
		noHeading = true;
		// Needs a non-empty track; paintTrack checks that before calling.
		TrackPoint last = points.lastElement();
		// Walks back to the latest point at another pixel, so repeated end points give no
		// direction. A single point leaves noHeading true.
		for (int i = points.size() - 2; i >= 0; i--) {
			TrackPoint p = points.elementAt(i);
			if (p.pixelX != last.pixelX || p.pixelY != last.pixelY) {
				// +360 and %360 map atan2's -180..180 into 0..359: a step straight up the screen
				// (dx 0, dy -10) gives -90, then 270.
				heading = ((int) Math.round(Math.toDegrees(Math.atan2(last.pixelY - p.pixelY, last.pixelX - p.pixelX))) + 360) % 360;
				noHeading = false;
				return;
			}
		}
	}

	/** While editing, a press near a point picks it. */
	@Override
	public boolean onPointerPressed(int x, int y) {
		if (!isEditing()) {
			return false;
		}
		// Screen point plus the layer's offset gives the map pixel. A point is picked within 4
		// softKey.
		int index = nearest(x + getX(), y + getY(), 4 * softKey);
		// True consumes the press only when a point was hit.
		moving = index >= 0;
		if (moving) {
			setSelectedIndex(index);
		}
		return moving;
	}

	/** While editing, the picked point follows the pointer. */
	@Override
	public boolean onPointerMoved(int x, int y) {
		// Only a point picked by the press follows the pointer.
		TrackPoint point = moving ? getSelectedNode() : null;
		if (point == null) {
			return false;
		}
		point.moveTo(x + getX(), y + getY());
		invalidate();
		return true;
	}

	@Override
	public boolean onPointerReleased(int x, int y) {
		boolean was = moving;
		moving = false;
		return was;
	}

	/** The index of the point nearest the map pixel, within the distance; -1 when none. */
	private int nearest(int x, int y, int within) {
		int index = -1;
		// Squared and held as a long, so a distance up to Integer.MAX_VALUE does not overflow.
		long best = (long) within * within;
		ItemList<TrackPoint> points = track.getNodes();
		for (int i = 0; i < points.size(); i++) {
			TrackPoint p = points.elementAt(i);
			long d = squaredDistance(x, y, p.pixelX, p.pixelY);
			// <= lets a later point at an equal distance win.
			if (d <= best) {
				best = d;
				index = i;
			}
		}
		return index;
	}
}
