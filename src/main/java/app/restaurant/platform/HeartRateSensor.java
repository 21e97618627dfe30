package app.restaurant.platform;

import platform.base.sensor.HeartRateReading;

/**
 * A heart-rate sensor (a chest strap), whose samples go to a HeartRateReceiver.
 */
public interface HeartRateSensor extends HeartRateReading {

	boolean isConnected();

	String getName();

	/** A text naming the device, or null. */
	String describeDevice(SensorDeviceId deviceId);

	/** The device whose address begins so, or null. */
	SensorDeviceId findDevice(String addressPrefix);

	/** Stops the samples and frees the sensor. */
	void releaseChannel();

	/** Connects to any sensor; the receiver hears the status and the samples. */
	void startHeartRate(HeartRateReceiver receiver, long startTimeout) throws Exception;

	/** Connects to the given sensor (null: any). */
	void startChannel(HeartRateReceiver receiver, SensorDeviceId id, long timeout) throws Exception;
}
