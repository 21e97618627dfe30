package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Stand-in for the Mapbox maps SDK's CameraPosition (see LatLng): where the camera looks.
 */
public class CameraPosition {
	public final LatLng target;
	public final double zoom;
	public final double tilt;
	public final double bearing;

	public CameraPosition(LatLng target, double zoom, double tilt, double bearing) {
		this.target = target;
		this.zoom = zoom;
		this.tilt = tilt;
		this.bearing = bearing;
	}
}
