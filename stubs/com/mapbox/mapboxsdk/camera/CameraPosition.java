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

	/** Builds a camera position; what is not set (target null, the rest -1) stays as it is. */
	public static class Builder {
		private LatLng target;
		private double zoom = -1;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(double zoom) {
			this.zoom = zoom;
			return this;
		}

		public CameraPosition build() {
			return new CameraPosition(target, zoom, -1, -1);
		}
	}
}
