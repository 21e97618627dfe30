package gui.map;

/**
 * A timer that runs out after a number of seconds without a reset; the timer thread ticks it
 * and calls onExpire (on the UI thread) when it runs out. restart arms it again.
 */
public abstract class IdleTimer {
	private final int seconds;
	private int left;

	public IdleTimer(int seconds) {
		this.seconds = seconds;
		left = seconds;
	}

	/** Input came: the time starts again. */
	public void reset() {
		left = seconds;
	}

	public void restart() {
		left = seconds;
	}

	/** One second passed; true when the timer ran out now. */
	boolean tick() {
		// Fires only on the tick that reaches 0; after that it stays at 0 and never fires again
		// until reset.
		if (left > 0 && --left == 0) {
			return true;
		}
		return false;
	}

	public abstract void onExpire();
}
