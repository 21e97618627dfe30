package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Mapbox maps SDK's MapView (see LatLng), the view a renderer draws the map in;
 * this one draws nothing. Its map (MapboxMap) comes on the UI thread; a tap on the view (down and
 * up within a few pixels) is a click on the map. The lifecycle calls have nothing to do here.
 */
public class MapView extends FrameLayout {
	private static final float TAP_SLOP = 20;

	private final MapboxMap map = new MapboxMap(this);
	private final List<OnDidFinishLoadingMapListener> loadedListeners = new CopyOnWriteArrayList<>();
	private float downX;
	private float downY;

	public MapView(Context context) {
		super(context);
	}

	public void getMapAsync(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}

	public void addOnDidFinishLoadingMapListener(OnDidFinishLoadingMapListener listener) {
		loadedListeners.add(listener);
	}

	void onStyleLoaded() {
		for (OnDidFinishLoadingMapListener listener : loadedListeners) {
			listener.onDidFinishLoadingMap();
		}
	}

	/**
	 * Every touch is consumed here, and only a tap does anything. The SDK's view pans and zooms
	 * the camera on drag and pinch gestures.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.hypot(event.getX() - downX, event.getY() - downY) < TAP_SLOP) {
			map.click(event.getX(), event.getY());
		}
		return true;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public interface OnDidFinishLoadingMapListener {
		void onDidFinishLoadingMap();
	}
}
