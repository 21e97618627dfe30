package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.maps.MapboxMap;

/**
 * Stand-in for the Mapbox maps SDK's CameraUpdateFactory (see LatLng): the camera
 * changes to a zoom, and one zoom level in or out.
 */
public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate zoomTo(final double zoom) {
		return new CameraUpdate() {
			@Override
			public CameraPosition getCameraPosition(MapboxMap map) {
				return new CameraPosition.Builder().zoom(zoom).build();
			}
		};
	}

	public static CameraUpdate zoomIn() {
		return zoomBy(1);
	}

	public static CameraUpdate zoomOut() {
		return zoomBy(-1);
	}

	private static CameraUpdate zoomBy(final double amount) {
		return new CameraUpdate() {
			@Override
			public CameraPosition getCameraPosition(MapboxMap map) {
				return new CameraPosition.Builder().zoom(map.getCameraPosition().zoom + amount).build();
			}
		};
	}
}
