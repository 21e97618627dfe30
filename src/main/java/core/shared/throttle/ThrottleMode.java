package core.shared.throttle;

/**
 * How a throttle lets work through: DEFAULT runs the latest work once the period since the last
 * run is over.
 */
public enum ThrottleMode {
	/**
	 * This is the only mode.
	 */
	DEFAULT
}
