package com.mapbox.mapboxsdk.maps;

/**
 * Stand-in for the Mapbox maps SDK's OnMapReadyCallback (see LatLng): hears that the
 * map of a MapView is there.
 */
public interface OnMapReadyCallback {
	void onMapReady(MapboxMap mapboxMap);
}
