package com.mapbox.mapboxsdk.style.layers;

/**
 * Stand-in for the Mapbox maps SDK's PropertyFactory (see LatLng): the layer properties by name.
 */
public class PropertyFactory {

	public static PropertyValue<String> iconImage(String value) {
		return new PropertyValue<>("icon-image", value);
	}

	public static PropertyValue<Float> iconSize(Float value) {
		return new PropertyValue<>("icon-size", value);
	}

	public static PropertyValue<Boolean> iconAllowOverlap(Boolean value) {
		return new PropertyValue<>("icon-allow-overlap", value);
	}

	/**
	 * Keeps the int; the SDK converts the colour to an rgba string.
	 */
	public static PropertyValue<Integer> lineColor(int value) {
		return new PropertyValue<>("line-color", value);
	}

	public static PropertyValue<Float> lineWidth(Float value) {
		return new PropertyValue<>("line-width", value);
	}
}
