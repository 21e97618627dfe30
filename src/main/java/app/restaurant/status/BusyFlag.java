package app.restaurant.status;

/**
 * Tells whether a long piece of work is running.
 */
public class BusyFlag {

	/**
	 * Volatile, so a read on any thread sees the latest value.
	 */
	private volatile boolean busy;

	public boolean isBusy() {
		return busy;
	}
}
