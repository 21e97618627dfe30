package com.mapbox.mapboxsdk.style.sources;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Mapbox maps SDK's GeoJsonSource (see LatLng): the GeoJSON features a map draws,
 * the ones set last; getFeatures gives them as the renderer would get them.
 */
public class GeoJsonSource extends Source {
	private volatile List<Feature> features = Collections.emptyList();

	public GeoJsonSource(String id) {
		super(id);
	}

	public void setGeoJson(Feature feature) {
		features = Collections.singletonList(feature);
	}

	public void setGeoJson(FeatureCollection collection) {
		features = collection.features() != null ? collection.features() : Collections.<Feature>emptyList();
	}

	public List<Feature> getFeatures() {
		return features;
	}
}
