package gui.overlays.items;

import gui.overlays.OverlayManager;
import onyx.microedition.lcdui.Overlay;

/**
 * An overlay that shows what the overlay manager holds.
 */
public abstract class MapOverlay extends Overlay {
	protected final OverlayManager manager;

	protected MapOverlay(OverlayManager manager) {
		// Each overlay reads the manager passed in here.
		this.manager = manager;
	}
}
