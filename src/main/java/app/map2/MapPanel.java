package app.map2;

import javax.microedition.midlet.MIDlet;

import app.boundary.Location2;
import app.ui.CanvasGraphics;
import shared.onyx.lang.StringTable;

/**
 * A panel over the map that marks an area: a rectangle between two corners (each moved by a
 * press on it and a release where it should go) and a row of buttons under the top (below the
 * map layer's top inset). For
 * the map's tiles (zoom) the buttons save or delete the tiles of the area, otherwise they search
 * in it; the last one closes the panel. getStart and getEnd give the corners on the map.
 */
public abstract class MapPanel {
	private final MapLayer2D layer;
	private final String[] buttons;
	/** What each button does: 0 search, 1 delete, 2 save, 3 close. */
	private final int[] actions;
	private final int[] x = new int[2];
	private final int[] y = new int[2];
	private float scale = 1;
	/**
	 * Never below 1 (see setZoom), so toMap never divides by zero.
	 */
	private int zoom = 1;
	private boolean shown;
	private int pressedCorner = -1;
	private int pressedButton = -1;

	public MapPanel(MapLayer2D layer, boolean zoom) {
		this.layer = layer;
		this.buttons = zoom ? new String[] { StringTable.deleteLabel, StringTable.saveLabel, StringTable.closeLabel }
				: new String[] { StringTable.searchLabel, StringTable.closeLabel };
		this.actions = zoom ? new int[] { 1, 2, 3 } : new int[] { 0, 3 };
	}

	/** The search button: searches the text in the area. */
	public void onFilter(String filter) {
	}

	/** The delete button. */
	public void onRouteSelected() {
	}

	/** The save button. */
	public void onTrackSelected() {
	}

	/** The close button. */
	public void onClose() {
	}

	/** The size of the buttons and handles: the map's drawing scale. */
	public void setScale(float scale) {
		this.scale = scale;
	}

	/** The map's zoom factor: screen points become map points through it. */
	public void setZoom(int zoom) {
		this.zoom = Math.max(zoom, 1);
	}

	/** Shows the panel with the area in the middle half of the screen. */
	public void show() {
		int w = layer.getWidth();
		int h = layer.getHeight();
		// The corners start at a quarter and three quarters of the size, e.g. (270, 480) and (810,
		// 1440) on 1080×1920.
		x[0] = w / 4;
		y[0] = h / 4;
		x[1] = w * 3 / 4;
		y[1] = h * 3 / 4;
		shown = true;
		layer.repaint();
	}

	public Location2 getStart() {
		return toMap(x[0], y[0]);
	}

	public Location2 getEnd() {
		return toMap(x[1], y[1]);
	}

	/** The map location under the screen point, null without a map. */
	private Location2 toMap(int sx, int sy) {
		if (MapView2.currentGroup == null) {
			return null;
		}
		// Screen offsets from the middle shrink by the zoom. At zoom 2, a point 100 right of the
		// middle is 50 map points right, with integer division truncating.
		int mx = MapView2.getX() + MapView2.halfWidth + (sx - MapView2.halfWidth) / zoom;
		int my = MapView2.getY() + MapView2.halfHeight + (sy - MapView2.halfHeight) / zoom;
		return MapView2.currentGroup.toCoordinate(mx, my);
	}

	private int size() {
		return (int) (MIDlet.scaleInt(40) * scale);
	}

	/** The button at the screen point, -1 for none. */
	private int buttonAt(int px, int py) {
		int w = layer.getWidth() / buttons.length;
		// Only the band from topInset to topInset + size() holds buttons.
		if (py < layer.topInset || py >= layer.topInset + size()) {
			return -1;
		}
		// Pixels left over from width / count fall to the last button; max avoids dividing by zero
		// when the layer is narrower than the count.
		return Math.min(px / Math.max(w, 1), buttons.length - 1);
	}

	/** The corner under the screen point, -1 for none. */
	private int cornerAt(int px, int py) {
		for (int i = 0; i < 2; i++) {
			// Each handle's hit box reaches size()/2 either way. When both corners overlap, corner
			// 0 wins.
			if (Math.abs(px - x[i]) <= size() / 2 && Math.abs(py - y[i]) <= size() / 2) {
				return i;
			}
		}
		return -1;
	}

	public void onPointerPressed(int px, int py) {
		pressedButton = buttonAt(px, py);
		// A button under the press takes precedence, so a corner under the button row cannot be
		// grabbed.
		pressedCorner = pressedButton < 0 ? cornerAt(px, py) : -1;
	}

	/** A release: a button pressed before acts, a corner pressed before moves here. True when used. */
	public boolean onPointerReleased(int px, int py) {
		int corner = pressedCorner;
		int button = pressedButton;
		// The press is consumed whatever happens next.
		pressedCorner = pressedButton = -1;
		if (corner >= 0) {
			// The corner goes wherever it is released, even onto the buttons. Corners may cross,
			// so getStart need not be the top left.
			x[corner] = px;
			y[corner] = py;
			return true;
		}
		// A button acts only when released on the same button it was pressed on.
		if (button < 0 || button != buttonAt(px, py)) {
			return false;
		}
		switch (actions[button]) {
		case 0:
			onFilter("");
			break;
		case 1:
			onRouteSelected();
			break;
		case 2:
			onTrackSelected();
			break;
		default:
			// Any action not listed closes the panel. It is hidden before onClose, so onClose may
			// show it again.
			shown = false;
			onClose();
		}
		return true;
	}

	public void paint(CanvasGraphics g) {
		if (!shown) {
			return;
		}
		int color = g.getColor();
		// The rectangle is drawn from the smaller coordinates because corners may be in either
		// order.
		int left = Math.min(x[0], x[1]);
		int top = Math.min(y[0], y[1]);
		g.setColor(0x402196F3);
		g.fillRect(left, top, Math.abs(x[1] - x[0]), Math.abs(y[1] - y[0]));
		g.setColor(0xFF2196F3);
		g.strokeRect(left, top, Math.abs(x[1] - x[0]), Math.abs(y[1] - y[0]));
		for (int i = 0; i < 2; i++) {
			g.fillCircle(x[i], y[i], size() / 4);
		}
		int w = layer.getWidth() / buttons.length;
		for (int i = 0; i < buttons.length; i++) {
			g.setColor(0xE0FFFFFF);
			g.fillRect(i * w + 2, layer.topInset + 2, w - 4, size() - 4);
			g.setColor(0xFF333333);
			g.drawString(buttons[i], i * w + w / 2, layer.topInset + size() / 4, 17);
		}
		g.setColor(color);
	}
}
