/*
 * Declares a sink that records one event given by category, action and label.
 */
package app.restaurant.core;

	public interface EventRecorder {

		void record(String category, String action, String label);
	}
