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

	private Geocoder geocoder;

	/** The device's geocoder, or null where the device has none. */
	public synchronized Geocoder getGeocoder() {
		// Made on the first call where the device has one; without one, it is asked again on the
		// next call.
		if (geocoder == null && android.location.Geocoder.isPresent()) {
			geocoder = new Geocoder(MIDlet.getContext());
		}
		return geocoder;
	}
}
