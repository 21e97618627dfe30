package platform.base.sensor;

/**
 * The last heart rate a sensor measured.
 */
public interface HeartRateReading {

	/** Beats per minute, or -1 while there is no reading. */
	int getHeartRate();
}
