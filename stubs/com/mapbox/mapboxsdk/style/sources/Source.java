package com.mapbox.mapboxsdk.style.sources;

/**
 * Stand-in for the Mapbox maps SDK's Source (see LatLng): the data a map's layers draw, by id.
 */
public abstract class Source {
	private final String id;

	protected Source(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
