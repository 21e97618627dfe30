package gui.overlays;

import app.boundary.Location2;
import core.lib.location.LocationFix;

/**
 * What the map screen's overlays show: the navigation target, the last GPS reading and the
 * position (with its elevation).
 */
public class OverlayManager {
	private static final OverlayManager instance = new OverlayManager();

	private Object target;
	private LocationFix fix;
	private Location2 position;

	public static OverlayManager getInstance() {
		return instance;
	}

	/** Forgets the target and the readings. */
	public void reset() {
		target = null;
		fix = null;
		position = null;
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	/** Drops the target if it is that one. */
	public void removeTarget(Object target) {
		// Compares identity, so an equal but different target is left in place.
		if (this.target == target) {
			this.target = null;
		}
	}

	public Object getTarget() {
		return target;
	}

	public void updateFix(LocationFix fix) {
		this.fix = fix;
	}

	public LocationFix getFix() {
		return fix;
	}

	public void updatePosition(Location2 position) {
		this.position = position;
	}

	public Location2 getPosition() {
		return position;
	}
}
