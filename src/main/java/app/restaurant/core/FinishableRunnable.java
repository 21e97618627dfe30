/*
 * Runnable with an additional finish method for callers to invoke.
 */
package app.restaurant.core;

public interface FinishableRunnable extends Runnable {
	void finish();
}
