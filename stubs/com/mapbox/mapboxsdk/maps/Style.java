package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;

import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Mapbox maps SDK's Style (see LatLng): the sources, layers and images a map
 * draws, by id.
 */
public class Style {
	private final Map<String, Source> sources = new LinkedHashMap<>();
	private final Map<String, Layer> layers = new LinkedHashMap<>();
	private final Map<String, Bitmap> images = new LinkedHashMap<>();

	/**
	 * A repeated id replaces the old entry here. The SDK throws instead: CannotAddSourceException
	 * for a source, CannotAddLayerException for a layer.
	 */
	public void addSource(Source source) {
		sources.put(source.getId(), source);
	}

	public Source getSource(String id) {
		return sources.get(id);
	}

	public void addLayer(Layer layer) {
		layers.put(layer.getId(), layer);
	}

	public void addImage(String name, Bitmap image) {
		images.put(name, image);
	}

	private String uri;

	public Style() {
	}

	Style(String uri) {
		this.uri = uri;
	}

	/** The address the style was loaded from. */
	public String getUri() {
		return uri;
	}

	public List<Source> getSources() {
		return new ArrayList<>(sources.values());
	}

	public List<Layer> getLayers() {
		return new ArrayList<>(layers.values());
	}

	/** Hears that the map's style is loaded. */
	public interface OnStyleLoaded {
		void onStyleLoaded(Style style);
	}
}
