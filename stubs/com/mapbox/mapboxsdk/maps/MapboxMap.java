package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Mapbox maps SDK's MapboxMap (see LatLng): the map of a MapView. It keeps the
 * camera and the style the code sets and answers as the renderer would: screen points in web
 * mercator (tiles of 512 pixels) with the camera's target at the view's centre, and the features
 * that the symbol layers draw at a screen rectangle. Its listeners hear on the UI thread.
 */
public class MapboxMap {
	private static final double MAX_ZOOM = 25.5;

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	private final List<OnCameraIdleListener> idleListeners = new CopyOnWriteArrayList<>();
	private final List<OnMapClickListener> clickListeners = new CopyOnWriteArrayList<>();
	private final List<Style.OnStyleLoaded> styleWaiters = new ArrayList<>();
	private final Handler ui = new Handler(Looper.getMainLooper());
	private volatile CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
	private Style style;

	/**
	 * Tilt and bearing are ignored here. The SDK's projection takes both into account, so screen
	 * points differ once the camera tilts or turns.
	 */
	private final Projection projection = new Projection() {
		@Override
		public PointF toScreenLocation(LatLng point) {
			double size = worldSize();
			return new PointF((float) (view.getWidth() / 2.0 + (x(point.getLongitude()) - x(camera.target.getLongitude())) * size),
					(float) (view.getHeight() / 2.0 + (y(point.getLatitude()) - y(camera.target.getLatitude())) * size));
		}

		@Override
		public LatLng fromScreenLocation(PointF point) {
			double size = worldSize();
			double x = x(camera.target.getLongitude()) + (point.x - view.getWidth() / 2.0) / size;
			double y = y(camera.target.getLatitude()) + (point.y - view.getHeight() / 2.0) / size;
			return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
		}
	};

	MapboxMap(MapView view) {
		this.view = view;
	}

	private double worldSize() {
		return 512 * Math.pow(2, camera.zoom);
	}

	/** The longitude's place across the world, 0 to 1. */
	private static double x(double longitude) {
		return (longitude + 180) / 360;
	}

	/** The latitude's place down the world, 0 to 1. */
	private static double y(double latitude) {
		double phi = Math.toRadians(latitude);
		return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Projection getProjection() {
		return projection;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/** Moves the camera; what the position leaves unset stays. The idle listeners hear of it. */
	public void setCameraPosition(CameraPosition position) {
		CameraPosition old = camera;
		camera = new CameraPosition(position.target != null ? position.target : old.target,
				position.zoom >= 0 ? Math.min(position.zoom, MAX_ZOOM) : old.zoom,
				position.tilt >= 0 ? position.tilt : old.tilt, position.bearing >= 0 ? position.bearing : old.bearing);
		ui.post(new Runnable() {
			@Override
			public void run() {
				for (OnCameraIdleListener listener : idleListeners) {
					listener.onCameraIdle();
				}
			}
		});
	}

	public void moveCamera(CameraUpdate update) {
		setCameraPosition(update.getCameraPosition(this));
	}

	public void addOnCameraIdleListener(OnCameraIdleListener listener) {
		idleListeners.add(listener);
	}

	public void addOnMapClickListener(OnMapClickListener listener) {
		clickListeners.add(listener);
	}

	/** Loads the style at the address: a new, empty style, which then is the map's. */
	public void setStyle(String uri) {
		final Style loaded = new Style(uri);
		ui.post(new Runnable() {
			@Override
			public void run() {
				List<Style.OnStyleLoaded> waiting;
				synchronized (MapboxMap.this) {
					style = loaded;
					waiting = new ArrayList<>(styleWaiters);
					styleWaiters.clear();
				}
				for (Style.OnStyleLoaded callback : waiting) {
					callback.onStyleLoaded(loaded);
				}
				view.onStyleLoaded();
			}
		});
	}

	/** The callback hears the style now when one is loaded, else once it is. */
	public void getStyle(Style.OnStyleLoaded callback) {
		Style loaded;
		synchronized (this) {
			loaded = style;
			if (loaded == null) {
				styleWaiters.add(callback);
			}
		}
		if (loaded != null) {
			callback.onStyleLoaded(loaded);
		}
	}

	/** The style loaded, or null before one is. */
	public synchronized Style getStyle() {
		return style;
	}

	/** The point features of the symbol layers with the ids that lie in the screen rectangle. */
	public List<Feature> queryRenderedFeatures(RectF rect, String... layerIds) {
		List<Feature> found = new ArrayList<>();
		Style shown = getStyle();
		if (shown == null) {
			return found;
		}
		List<String> ids = Arrays.asList(layerIds);
		for (Layer layer : shown.getLayers()) {
			if (ids.contains(layer.getId()) && layer instanceof SymbolLayer) {
				Source source = shown.getSource(((SymbolLayer) layer).getSourceId());
				if (source instanceof GeoJsonSource) {
					for (Feature feature : ((GeoJsonSource) source).getFeatures()) {
						if (feature.geometry() instanceof Point) {
							Point point = (Point) feature.geometry();
							PointF at = projection.toScreenLocation(new LatLng(point.latitude(), point.longitude()));
							if (rect.contains(at.x, at.y)) {
								found.add(feature);
							}
						}
					}
				}
			}
		}
		return found;
	}

	/** A tap on the view at x, y: the click listeners hear the point, until one takes it. */
	void click(float x, float y) {
		LatLng point = projection.fromScreenLocation(new PointF(x, y));
		for (OnMapClickListener listener : clickListeners) {
			if (listener.onMapClick(point)) {
				return;
			}
		}
	}

	public interface OnCameraIdleListener {
		void onCameraIdle();
	}

	public interface OnMapClickListener {
		boolean onMapClick(LatLng point);
	}
}
