package app.map;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

import app.account.DeviceInfo;
import app.ui.Bitmap2;
import app.ui.CanvasGraphics;
import base.common.util.ImageFactory;

/**
 * The marker images of POIs, made once for each label and look: a pin (red when selected, with a
 * white dot for a POI with an icon) with the label beside it, sized by the marker scale.
 */
public class MarkerCache {
	/**
	 * Markers are never evicted; only clear() empties the table, and the table is reached only
	 * under the class lock.
	 */
	private static final Hashtable<String, Bitmap2> markers = new Hashtable<>();

	public static synchronized Bitmap2 getMarker(String label, boolean selected, boolean icon) {
		// One entry per label and look, e.g. "Cafe|true|false"; a null label gives the key
		// "null|…".
		String key = label + '|' + selected + '|' + icon;
		Bitmap2 marker = markers.get(key);
		if (marker == null) {
			marker = draw(label, selected, icon);
			markers.put(key, marker);
		}
		return marker;
	}

	/** Forgets the markers (after the marker scale changed). */
	public static synchronized void clear() {
		markers.clear();
	}

	private static Bitmap2 draw(String label, boolean selected, boolean icon) {
		// A missing device info or a scale of zero or less falls back to 1.
		double scale = DeviceInfo.instance != null && DeviceInfo.instance.getMarkerScale() > 0 ? DeviceInfo.instance.getMarkerScale() : 1;
		// At least 2 pixels, so a tiny scale still gives a visible pin.
		int r = (int) Math.max(MIDlet.scaleInt(8) * scale, 2);
		// The text width is estimated as r per character. With r = 8 and "Cafe", the image is 16 +
		// 32 + 2 = 50 wide and 26 high.
		int textWidth = label != null ? label.length() * r : 0;
		Bitmap2 image = ImageFactory.create(2 * r + textWidth + 2, 3 * r + 2, true);
		CanvasGraphics g = image.getGraphics();
		g.setAntiAlias(true);
		g.setColor(selected ? 0xFFD50000 : 0xFF1565C0);
		g.fillCircle(r + 1, r + 1, r);
		// The tail runs from the circle's middle band down to the point at y = 3r.
		g.fillTriangle(1 + r / 3, r + r / 2, 1 + 2 * r - r / 3, r + r / 2, r + 1, 3 * r);
		if (icon) {
			g.setColor(0xFFFFFFFF);
			g.fillCircle(r + 1, r + 1, r / 2);
		}
		if (label != null) {
			g.setColor(0xFF000000);
			g.drawString(label, 2 * r + 2, 0, 20);
		}
		return image;
	}
}
