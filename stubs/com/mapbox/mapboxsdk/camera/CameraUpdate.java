package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.maps.MapboxMap;

/**
 * Stand-in for the Mapbox maps SDK's CameraUpdate (see LatLng): a camera change, as the
 * camera position it gives the map.
 */
public interface CameraUpdate {
	CameraPosition getCameraPosition(MapboxMap mapboxMap);
}
