package app.restaurant.core;

public interface MessageSink {

	/**
	 * Receives one message line.
	 */
	void log(String message);
}
