package gfx.render;

import app.account.DeviceInfo;
import app.ui.CanvasGraphics;

/**
 * The state of graphics around drawing markers: prepare sizes what follows by the marker scale
 * about the marker's point, restore undoes it (and nothing when nothing was prepared); batch
 * mode smooths the scaled images while many markers are drawn.
 */
public class GraphicsState {
	/**
	 * Counts prepares not yet restored, so an extra restore never pops a save it didn't make.
	 */
	private static int prepared;

	public static void prepare(CanvasGraphics g, int x, int y) {
		double scale = DeviceInfo.instance != null ? DeviceInfo.instance.getMarkerScale() : 1;
		// Saved even when no scaling is needed, so each prepare pairs with one restore.
		g.canvas.save();
		prepared++;
		// A scale of 0 or below is ignored, as is 1.
		if (scale > 0 && scale != 1) {
			g.canvas.scale((float) scale, (float) scale, x, y);
		}
	}

	public static void restore(CanvasGraphics g) {
		if (prepared > 0) {
			prepared--;
			g.canvas.restore();
		}
	}

	public static void setBatchMode(CanvasGraphics g, boolean on) {
		g.setFilterBitmap(on);
	}
}
