package app.restaurant.platform;

/**
 * Hears a heart-rate sensor.
 */
public interface HeartRateReceiver {

	/** 3: connected; 1: failed or stopped, with a message. */
	void onStatus(int status, String message);

	/**
	 * One sample: the heart rate measured at the timestamp.
	 */
	void onHeartRate(long timestamp, int heartRate);
}
