package com.mapbox.mapboxsdk.style.layers;

/**
 * Stand-in for the Mapbox maps SDK's LineLayer (see LatLng): the lines of a source's
 * features.
 */
public class LineLayer extends Layer {
	private final String sourceId;

	public LineLayer(String id, String sourceId) {
		super(id);
		this.sourceId = sourceId;
	}

	public LineLayer withProperties(PropertyValue<?>... values) {
		setProperties(values);
		return this;
	}
}
