package app.map2;

import app.places.MapSettings;

/**
 * Tells what two fingers on the map do: turn it (rotating; rotationDelta gives each turn since
 * the last report, in whole degrees) or pinch it (pinching), whichever shows first: a turn of 15
 * degrees or a change of the fingers' distance by a twentieth of the layer's width. One finger
 * ends the gesture.
 */
public class TouchGestures {
	public boolean rotating;
	public boolean pinching;
	public float rotationDelta;

	private final MapLayer2D layer;
	private final float[] fx = new float[2];
	private final float[] fy = new float[2];
	private final boolean[] down = new boolean[2];
	private boolean started;
	private double startDistance;
	private double startAngle;
	private double reported;

	public TouchGestures(MapLayer2D layer) {
		this.layer = layer;
	}

	/** A finger (button 0 or 1) touches; clickCount is the number of fingers. */
	public void onDown(int x, int y, int button, int clickCount) {
		// Only fingers 0 and 1 of a multi-touch count; anything else ends the gesture.
		if (clickCount < 2 || button < 0 || button > 1) {
			reset();
			return;
		}
		finger(button, x, y);
		if (down[0] && down[1]) {
			begin();
		}
	}

	/** A finger lifts: the gesture ends. */
	public void onUp(int x, int y, int button, int clickCount) {
		reset();
	}

	/** A single finger presses. */
	public void onPress(int x, int y) {
		reset();
	}

	/** A finger (mode 0 or 1) moved to (x, y) while clickCount fingers touch. */
	public void onDrag(int x, int y, int clickCount, int mode) {
		if (clickCount < 2 || mode < 0 || mode > 1) {
			return;
		}
		finger(mode, x, y);
		if (!down[0] || !down[1]) {
			return;
		}
		// If onDown did not begin, the first two-finger move records the start and reports
		// nothing.
		if (!started) {
			begin();
			return;
		}
		double angle = angle();
		// Decided once per gesture: whichever threshold passes first holds until reset.
		if (!rotating && !pinching) {
			// The int casts truncate, so the turn is measured in whole degrees.
			if (Math.abs(MapSettings.angleDiff((int) startAngle, (int) angle)) > 15) {
				rotating = true;
			} else if (Math.abs(distance() - startDistance) > layer.getWidth() / 20) {
				pinching = true;
			}
		}
		rotationDelta = 0;
		if (rotating) {
			// reported follows the angle in whole degrees, so each delta is the turn since the
			// last report: 30 then 42 gives 12.
			rotationDelta = MapSettings.angleDiff((int) Math.round(reported), (int) Math.round(angle));
			reported += rotationDelta;
		}
	}

	public void onRelease(int x, int y) {
		reset();
	}

	private void finger(int i, int x, int y) {
		fx[i] = x;
		fy[i] = y;
		down[i] = true;
	}

	private void begin() {
		started = true;
		rotating = false;
		pinching = false;
		rotationDelta = 0;
		startDistance = distance();
		startAngle = reported = angle();
	}

	private void reset() {
		started = false;
		rotating = false;
		pinching = false;
		rotationDelta = 0;
		down[0] = down[1] = false;
	}

	private double distance() {
		return Math.hypot(fx[1] - fx[0], fy[1] - fy[0]);
	}

	/** The direction from the first finger to the second, in degrees (clockwise on the screen). */
	private double angle() {
		return Math.toDegrees(Math.atan2(fy[1] - fy[0], fx[1] - fx[0]));
	}
}
