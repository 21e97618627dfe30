package com.mapbox.mapboxsdk.maps;

import android.graphics.RectF;

import com.mapbox.geojson.Feature;

import java.util.List;

/**
 * Stand-in for the Mapbox maps SDK's MapboxMap (see LatLng): the map a renderer draws. What it
 * answers comes from the renderer that makes it.
 */
public abstract class MapboxMap {

	public abstract Projection getProjection();

	/** The features drawn in the screen rectangle by the layers with the ids. */
	public abstract List<Feature> queryRenderedFeatures(RectF rect, String... layerIds);
}
