package app.map2;

import java.util.Locale;

import app.boundary.Location2;
import app.places.PlaceEntry;
import app.ui.CanvasGraphics;
import core.lib.location.LocationFix;
import fendelor.apps.common.AppContext;
import fendelor.apps.common.Gui;
import fendelor.apps.common.UiEvent;
import gui.map.MapProjection;
import javax.microedition.midlet.MIDlet;

/**
 * The zoom control. On the map's controls (made with their Gui) it is a pair of buttons,
 * zoom in above zoom out, at a position on the screen, with the map's scale written beside them:
 * hitTest tells which button a tap hits. The map layer (made without an owner) keeps its zoom,
 * follow and compass state in it: it overrides the hooks below to act on them.
 */
public class ZoomControl {
	private final Gui owner;
	private int left;
	private int top;
	private int buttonSize = MIDlet.scaleInt(44);
	private String scaleText;
	protected int zoom = 1;

	/** The map layer's control. */
	public ZoomControl() {
		this(null);
	}

	/** The buttons on the map's controls. */
	public ZoomControl(Gui owner) {
		this.owner = owner;
	}

	/** Takes the scale of the map at its centre: the width of 100 pixels on the ground. */
	public void update(MapProjection projection, float scale, Location2 center) {
		scaleText = null;
		if (projection == null || center == null) {
			return;
		}
		int[] xy = projection.toPixel(center);
		// Measures a point 100 px to the right of the centre, converted back to a coordinate.
		Location2 right = xy == null ? null : projection.toCoordinate(xy[0] + 100, xy[1]);
		if (right != null) {
			// The ground distance is divided by the scale, taken as at least 1: 2400 m at scale 2
			// is 1200 m, written "1.2 km"; 850 m is written "850 m".
			double metres = center.distanceTo(right) / Math.max(scale, 1);
			// Locale.US keeps the decimal point whatever the device language.
			scaleText = metres >= 1000 ? String.format(Locale.US, "%.1f km", metres / 1000) : Math.round(metres) + " m";
		}
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	/** Puts the buttons' top left corner at the point {x, y}. */
	public void setPosition(int[] position) {
		left = position[0];
		top = position[1];
	}

	/** The screen's size changed: the buttons keep inside it. */
	public void resize(int width, int height) {
		// Only ever moves the buttons left or up, keeping both (two sizes tall) inside. A screen
		// smaller than the buttons puts them at 0.
		left = Math.min(left, Math.max(width - buttonSize, 0));
		top = Math.min(top, Math.max(height - 2 * buttonSize, 0));
	}

	/** 1 for a tap on zoom in, -1 for zoom out, 0 elsewhere. */
	public int hitTest(int x, int y) {
		// The hit area is one button wide and two tall.
		if (x < left || x >= left + buttonSize || y < top || y >= top + 2 * buttonSize) {
			return 0;
		}
		return y < top + buttonSize ? 1 : -1;
	}

	public void paint(CanvasGraphics g) {
		// The map layer's control has no owner and draws nothing.
		if (owner == null) {
			return;
		}
		int color = g.getColor();
		for (int i = 0; i < 2; i++) {
			int y = top + i * buttonSize;
			g.setColor(0xE0FFFFFF);
			// buttonSize - 2 leaves a 2 px gap between the two buttons.
			g.fillRoundRect(left, y, buttonSize - 2, buttonSize - 2, 8, 8);
			g.setColor(0xFF333333);
			g.strokeRect(left, y, buttonSize - 2, buttonSize - 2);
			g.drawString(i == 0 ? "+" : "-", left + buttonSize / 2, y + buttonSize / 4, 17);
		}
		if (scaleText != null) {
			// The scale text goes just below the two buttons.
			g.drawString(scaleText, left + buttonSize / 2, top + 2 * buttonSize + 2, 17);
		}
		g.setColor(color);
	}

	// ---- the map layer's part: follow mode and the compass

	/** The zoom keys: '*' zooms in, '#' zooms out. */
	private static final int KEY_ZOOM_IN = 42;
	private static final int KEY_ZOOM_OUT = 35;

	/**
	 * The place is registered exactly while follow and mapActive are both true; setFollow and
	 * setMapActive keep this.
	 */
	private boolean follow;
	/**
	 * Starts true, so switching follow on before any setMapActive registers at once.
	 */
	private boolean mapActive = true;
	private Location2 lastPosition;

	/** While following, gets each new position; moving on, the compass turns to the heading. */
	private final PlaceEntry place = new PlaceEntry() {
		@Override
		public void placeChanged(Location2 position) {
			// The compass turns only after a move of more than 2, so small jumps of a standing
			// position leave it.
			if (lastPosition != null && isCompassOn() && lastPosition.distanceTo(position) > 2) {
				setCompassRotation((int) lastPosition.bearingTo(position));
			}
			// Kept even with the compass off, so the first turn after switching it on has a start.
			lastPosition = position;
		}
	};

	/** Follow mode was switched on. */
	protected void onActivate() {
	}

	/** Starts telling the place the new positions. */
	protected void registerListener(PlaceEntry entry) {
	}

	protected void unregisterListener(PlaceEntry entry) {
	}

	/** Whether the position lies on the map. */
	protected boolean isFollowing() {
		return false;
	}

	/** Whether a track can be followed. */
	protected boolean canUseTrack() {
		return false;
	}

	protected boolean isAutoCenter() {
		return false;
	}

	protected boolean isCompassOn() {
		return false;
	}

	/** Whether a track is edited (the map then stays where the user puts it). */
	protected boolean isNavigating() {
		return false;
	}

	protected void applyAutoCenter(boolean on) {
	}

	/** Switches the compass on or off. */
	protected void applyCompass(boolean on) {
	}

	protected void setCompassVisible(boolean visible) {
	}

	/** Turns the compass to the heading in degrees. */
	protected void setCompassRotation(int angle) {
	}

	/** Starts the frame timing anew. */
	protected void resetFrame() {
	}

	/** Whether the map follows the position. */
	public boolean isFollowMode() {
		return follow;
	}

	/** Follows the position (it is asked for at once) or stops; the compass label shows while following. */
	public void setFollow(boolean on) {
		// Repeated calls with the same state do nothing, so the place is never registered twice.
		if (on == follow) {
			return;
		}
		follow = on;
		if (on) {
			onActivate();
			// While the map is not shown, registering waits for setMapActive(true).
			if (mapActive) {
				registerListener(place);
			}
		} else {
			unregisterListener(place);
			// Cleared so a later follow does not turn the compass from an old position.
			lastPosition = null;
		}
		setCompassVisible(on);
	}

	/** A map was opened anew: timing restarts and a following map asks for the position. */
	public void onLoadMap(boolean animate) {
		resetFrame();
		// With animate, onActivate is not called here.
		if (follow && !animate) {
			onActivate();
		}
	}

	/** A live track is shown (or no longer): the map follows it when it can. */
	public void onTrackShown(boolean live) {
		if (live && canUseTrack()) {
			setFollow(true);
		}
	}

	/** The user moved the map: unless it centres itself, it stops following. */
	public void onScroll(int x, int y) {
		// An auto-centring map keeps following when scrolled.
		if (follow && !isAutoCenter()) {
			setFollow(false);
		}
	}

	/** The map was closed (or only its view, partly); the heading starts anew. */
	public void onReset(boolean partly) {
		lastPosition = null;
		if (!partly) {
			resetFrame();
		}
	}

	/**
	 * A key on the map: a direction moves the map (follow mode ends unless a track is edited),
	 * '*' and '#' zoom the program's map in and out.
	 */
	public void onKey(int action, int keyCode) {
		if (action == 1 || action == 2 || action == 5 || action == 6) {
			// Direction keys end follow through onScroll, except while isNavigating.
			if (!isNavigating()) {
				onScroll(0, 0);
			}
		} else if (keyCode == KEY_ZOOM_IN || keyCode == KEY_ZOOM_OUT) {
			// Without an AppContext instance or a map layer the zoom key is ignored.
			MapSession session = AppContext.getInstance() != null ? AppContext.getInstance().getMapLayer() : null;
			if (session != null) {
				if (keyCode == KEY_ZOOM_IN) {
					session.zoomIn();
				} else {
					session.zoomOut();
				}
			}
		}
	}

	/**
	 * The GPS state (1 and 4 with a fix, onMap when it lies on the map): without a fix the compass
	 * hides its label; a fix on the map shows it while following.
	 */
	public void onGpsStatus(int state, boolean onMap, LocationFix fix) {
		// A fix needs state 1 or 4 and a non-null fix.
		boolean fixed = (state == 1 || state == 4) && fix != null;
		// The label shows only while following.
		setCompassVisible(fixed && (onMap || isFollowing()) && follow);
	}

	/** The user picked something to show (a place, a search result): the map goes there and stops following. */
	public void onEvent(UiEvent event) {
		if (event != null) {
			setFollow(false);
		}
	}

	/** The map is shown (or not): a following map hears the positions only while it is. */
	public void setMapActive(boolean active) {
		// Repeated calls with the same state do nothing, so nothing is registered twice.
		if (active == mapActive) {
			return;
		}
		mapActive = active;
		if (follow) {
			if (active) {
				registerListener(place);
			} else {
				unregisterListener(place);
			}
		}
	}

	/** A track was opened: the map shows it and stops following. */
	public void onTrackLoaded() {
		setFollow(false);
	}
}
