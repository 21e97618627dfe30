package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Stand-in for the Mapbox maps SDK's Projection (see LatLng): between points and screen pixels.
 */
public abstract class Projection {

	public abstract PointF toScreenLocation(LatLng point);

	public abstract LatLng fromScreenLocation(PointF point);
}
