package com.mapbox.mapboxsdk.style.layers;

/**
 * Stand-in for the Mapbox maps SDK's SymbolLayer (see LatLng): icons of a source's features.
 */
public class SymbolLayer extends Layer {
	private final String sourceId;

	public SymbolLayer(String id, String sourceId) {
		super(id);
		this.sourceId = sourceId;
	}

	public SymbolLayer withProperties(PropertyValue<?>... values) {
		setProperties(values);
		return this;
	}

	public String getSourceId() {
		return sourceId;
	}
}
