package app.restaurant.core;

/**
 * This class provides utility methods to wait for a certain condition.
 */
public final class WaitUtil {

	/**
	 * An interrupt is swallowed, so the wait simply continues polling.
	 */
	private static void sleepMs(long l) {
		try {
			Thread.sleep(l);
		} catch (InterruptedException e) {
			// ignore
		}
	}
	
	/**
	 * Waits until a condition becomes true.
	 * @param doWhat a description about what is waited. This is used in the exception message if the timeout is reached.
	 * @param timeoutMs The maximum time to wait. A RuntimeException is thrown if the timeout is reached before the condition becomes true
	 * @param condition the supplier that is asked until it returns true
	 */
	public static void waitUntil(final String doWhat, final int timeoutMs, final  ValueSupplier<Boolean> condition) {
		long time = System.currentTimeMillis();
		for (;;) {
			Boolean check = condition.getValue();
			// A null result counts as not yet true.
			if (check != null && check.booleanValue()) {
				return;
			}
			// Checked after the condition, so the condition is evaluated at least once even with a
			// timeout of 0.
			if (System.currentTimeMillis()-time > timeoutMs) {
				throw new RuntimeException("Timeout waiting for '" + doWhat + "'");
			}
			// Polls every 100 ms, so the timeout can be overrun by up to about one interval plus
			// the time one check takes.
			sleepMs(100);
		}
	}
}
