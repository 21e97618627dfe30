package lib.common.nav;

/**
 * What a position means for a navigation command: the distance (m) to its place and the speed
 * (m/s) of the approach; triggered once the place was approached for long enough, fire when it is
 * also within the alert distance for that speed.
 */
public class NavResult {
	private final boolean fire;
	private final double distance;
	private final double speed;
	private final boolean triggered;

	public NavResult(boolean fire, double distance, double speed, boolean triggered) {
		this.fire = fire;
		this.distance = distance;
		this.speed = speed;
		this.triggered = triggered;
	}

	/**
	 * Set by whoever makes the result, apart from the distance that isInRange checks.
	 */
	public boolean isTriggered() {
		return triggered;
	}

	public double getDistance() {
		return distance;
	}

	/** Whether the place is within the alert distance for the speed (NavConfig's scaler). */
	public boolean isInRange() {
		// Strictly less: at 3 m/s the alert distance is the 50 m floor, so 49 m is in range and 50
		// m is not.
		return distance < NavConfig.getInstance().getDistanceScaler().scale(speed);
	}
}
