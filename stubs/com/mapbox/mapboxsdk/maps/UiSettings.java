package com.mapbox.mapboxsdk.maps;

/**
 * Stand-in for the Mapbox maps SDK's UiSettings (see LatLng): what the map view shows
 * of its own, here its compass.
 */
public class UiSettings {
	private boolean compassEnabled = true;

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public boolean isCompassEnabled() {
		return compassEnabled;
	}
}
