package gui.overlays.items;

import gui.overlays.OverlayManager;

/**
 * The overlay of the navigation target.
 */
public class TargetOverlay extends MapOverlay {
	/**
	 * The manager's target as of the last update; null until update first runs.
	 */
	private Object target;

	public TargetOverlay(OverlayManager manager) {
		super(manager);
	}

	@Override
	public void update() {
		target = manager.getTarget();
	}
}
