package device.capture;

import app.restaurant.platform.HeartRateSensor;
import app.restaurant.tracklog.Track;

import fendelor.apps.common.AppContext;

import platform.base.sensor.HeartRateReading;

/**
 * Holds the program's sensors, such as the heart-rate sensor, whose readings the statistics show.
 */
public class CaptureManager {

	/**
	 * One instance for the whole program, made when the class loads.
	 */
	private static final CaptureManager instance = new CaptureManager();

	private HeartRateSensor heartRateSensor;

	public static CaptureManager getInstance() {
		return instance;
	}

	public void setHeartRateSensor(HeartRateSensor sensor) {
		heartRateSensor = sensor;
	}

	/** The heart-rate sensor's reading, or null without a sensor. */
	public HeartRateReading getHeartRateReading() {
		return heartRateSensor;
	}

	/** The track being recorded, or null. */
	public Track getCurrentTrack() {
		// Needs an AppContext to exist, because before one is made getInstance returns null.
		return AppContext.getInstance().getTrack().getCurrentTrack();
	}
}
