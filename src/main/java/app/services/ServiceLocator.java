package app.services;

import app.restaurant.geocoding.Geocoder;
import javax.microedition.midlet.MIDlet;

/**
 * Finds the device's services: the geocoder (null where the device has none).
 */
public class ServiceLocator {
	private static final ServiceLocator instance = new ServiceLocator();

	public static ServiceLocator getInstance() {
		return instance;
	}

	public Geocoder getGeocoder() {
		return android.location.Geocoder.isPresent() ? new Geocoder(MIDlet.getContext()) : null;
	}
}
