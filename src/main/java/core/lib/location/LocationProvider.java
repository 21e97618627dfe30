package core.lib.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Vector;

import javax.microedition.location.LocationService;

import app.boundary.Location2;
import app.ui.DisplayController;
import shared.onyx.lang.StringTable;

/**
 * The program's GPS: it asks the location service for the device's GPS readings while it is on
 * and hands each reading to its listeners on the UI thread. Its state: 0 off, 2 searching (on
 * without a reading yet or after the signal was lost), 1 a reading is there.
 */
public class LocationProvider implements android.location.LocationListener {
	public static final int OFF = 0;
	public static final int AVAILABLE = 1;
	public static final int SEARCHING = 2;

	/** Readings at most this often (ms) and this far apart (m). */
	private static final long MIN_TIME = 1000;
	/**
	 * With 0, every reading is passed on, however little the device moved.
	 */
	private static final float MIN_DISTANCE = 0;

	private final Vector<LocationListener> listeners = new Vector<>();
	private int state = OFF;
	private LocationFix lastFix;
	/**
	 * Wall-clock ms of lastFix, used by the ten-second test in update.
	 */
	private long lastTime;

	public void addListener(LocationListener listener) {
		// A listener added twice is kept once, so it hears each reading only once.
		if (!listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}

	public void removeListener(LocationListener listener) {
		listeners.removeElement(listener);
	}

	public boolean isOn() {
		return state != OFF;
	}

	/** Starts asking the location service for GPS readings. */
	public void start() {
		if (state == OFF) {
			state = SEARCHING;
			LocationService.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE, this);
			// Tells listeners of the switch to searching at once, before any reading arrives.
			publish(null);
		}
	}

	public void stop() {
		if (state != OFF) {
			state = OFF;
			LocationService.removeLocationUpdates(this);
			// lastFix is kept after stop, so getLastLocation still gives the last position.
			publish(null);
		}
	}

	public int getState() {
		return state;
	}

	/** Brings the state up to date: a reading older than ten seconds means searching again. */
	public void update() {
		// Readings never time out by themselves; only a call to update does this. Listeners are
		// not told of this change.
		if (state == AVAILABLE && lastFix != null && System.currentTimeMillis() - lastTime > 10000) {
			state = SEARCHING;
		}
	}

	/** The state as the info pane's title shows it. */
	public String getMessage() {
		switch (state) {
		case AVAILABLE:
			return StringTable.gpsSignalAvailable;
		case SEARCHING:
			return StringTable.gpsSignalLost;
		default:
			return StringTable.gpsDisconnectedLabel;
		}
	}

	public LocationFix getLastFix() {
		return lastFix;
	}

	/** The last position read, or null before the first reading. */
	public Location2 getLastLocation() {
		return lastFix == null ? null : lastFix.getLocation();
	}

	@Override
	public void onLocationChanged(Location location) {
		Location2 where = new Location2(location.getLatitude(), location.getLongitude(), (float) location.getAltitude());
		where.setSpeed(location.hasSpeed() ? location.getSpeed() : 0);
		// The satellite count comes from the "satellites" extra when the service sets it,
		// otherwise it is -1.
		int satellites = location.getExtras() != null ? location.getExtras().getInt("satellites", -1) : -1;
		lastFix = new LocationFix(where, location.hasAccuracy() ? location.getAccuracy() : -1, satellites,
				location.hasAccuracy() && location.getAccuracy() > 100 ? LocationFix.LOW_ACCURACY : 0);
		lastTime = System.currentTimeMillis();
		state = AVAILABLE;
		publish(lastFix);
	}

	@Override
	public void onProviderDisabled(String provider) {
		// When the provider is off, a disabled location service changes nothing.
		if (state != OFF) {
			state = SEARCHING;
			publish(null);
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	private void publish(final LocationFix fix) {
		// Listeners are called on the UI thread. This can run after the state has changed again,
		// so listeners should go by fix rather than getState.
		DisplayController.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Loops over a copy, so a listener may add or remove listeners while it is being
				// called.
				for (LocationListener listener : new Vector<>(listeners)) {
					listener.locationUpdated(LocationProvider.this, fix);
				}
			}
		});
	}
}
