package com.mapbox.mapboxsdk.style.layers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Mapbox maps SDK's Layer (see LatLng): a layer with its id and properties.
 */
public abstract class Layer {
	private final String id;
	private final Map<String, Object> properties = new LinkedHashMap<>();

	protected Layer(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setProperties(PropertyValue<?>... values) {
		for (PropertyValue<?> value : values) {
			properties.put(value.name, value.value);
		}
	}
}
