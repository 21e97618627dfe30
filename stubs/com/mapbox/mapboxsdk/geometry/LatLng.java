package com.mapbox.mapboxsdk.geometry;

/**
 * Stand-in for the Mapbox maps SDK's LatLng (the SDK is a native renderer that does not load on
 * this JVM): a point in degrees with an altitude in metres.
 */
public class LatLng {
	private final double latitude;
	private final double longitude;
	private final double altitude;

	public LatLng(double latitude, double longitude) {
		this(latitude, longitude, 0);
	}

	/**
	 * The values are unchecked here. The SDK's LatLng throws for NaN and for a latitude beyond
	 * ±90.
	 */
	public LatLng(double latitude, double longitude, double altitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getAltitude() {
		return altitude;
	}
}
