package com.mapbox.mapboxsdk;

import android.content.Context;

/**
 * Stand-in for the Mapbox maps SDK's Mapbox (see LatLng): the SDK's instance for the
 * application and whether the maps may use the network.
 */
public final class Mapbox {
	private static Mapbox instance;
	private static Boolean connected;

	private Mapbox() {
	}

	public static synchronized Mapbox getInstance(Context context) {
		if (instance == null) {
			instance = new Mapbox();
		}
		return instance;
	}

	/**
	 * The value is only kept here. In the SDK a non-null value overrides the connectivity check,
	 * and null restores it.
	 */
	public static synchronized void setConnected(Boolean connected) {
		Mapbox.connected = connected;
	}
}
