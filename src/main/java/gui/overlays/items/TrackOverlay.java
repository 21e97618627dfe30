package gui.overlays.items;

import core.lib.location.LocationFix;
import gui.overlays.OverlayManager;

/**
 * The overlay of the shown track: the last GPS reading along it.
 */
public class TrackOverlay extends MapOverlay {
	/**
	 * The manager's fix as of the last update; null until update first runs.
	 */
	private LocationFix fix;

	public TrackOverlay(OverlayManager manager) {
		super(manager);
	}

	@Override
	public void update() {
		fix = manager.getFix();
	}
}
