package app.places;

import java.util.Vector;

import app.boundary.Location2;
import app.boundary.PositionEvent;
import app.boundary.PositionListener;
import app.boundary.PositionProvider;
import core.lib.location.LocationFix;
import core.lib.location.LocationListener;
import core.lib.location.LocationProvider;
import fendelor.apps.common.AppContext;
import fendelor.apps.common.AppState;

/**
 * Hands the GPS readings of the program (AppContext's location provider) to the position
 * listeners as position events (with the number of readings so far), highest priority first,
 * and keeps the last one (AppState) and the heading between the last two positions
 * (CompassHeading).
 */
public class LocationService implements PositionProvider, LocationListener {
	/**
	 * Replaced by getInstance whenever AppContext's GPS provider changes.
	 */
	public static LocationService instance;

	private final Vector<PositionListener> listeners = new Vector<>();
	private final LocationProvider gps;
	private Location2 last;
	private int readings;

	private LocationService(LocationProvider gps) {
		this.gps = gps;
	}

	/** The service of the running program's GPS. */
	public static synchronized LocationService getInstance() {
		LocationProvider gps = AppContext.getInstance().getGps();
		LocationService old = instance;
		// A new GPS provider gets a new service; the old one is unhooked so only one service
		// receives readings.
		if (old == null || old.gps != gps) {
			instance = new LocationService(gps);
			if (old != null) {
				old.gps.removeListener(old);
			}
			gps.addListener(instance);
		}
		return instance;
	}

	@Override
	public synchronized void addListener(PositionListener listener) {
		// A listener already added is ignored.
		if (!listeners.contains(listener)) {
			int i = 0;
			// Goes after all listeners of equal or higher priority: adding priority 3 to 5,3,3
			// puts it fourth.
			while (i < listeners.size() && listeners.elementAt(i).getPriority() >= listener.getPriority()) {
				i++;
			}
			listeners.insertElementAt(listener, i);
		}
	}

	@Override
	public synchronized void removeListener(PositionListener listener) {
		listeners.removeElement(listener);
	}

	@Override
	public void locationUpdated(LocationProvider provider, LocationFix fix) {
		if (fix == null || fix.getLocation() == null) {
			return;
		}
		Location2 location = fix.getLocation();
		// The heading changes only on a real move; a reading at the same spot keeps the last
		// heading.
		if (last != null && last.distanceTo(location) > 0) {
			CompassHeading.setHeading((int) Math.round(last.bearingTo(location)));
		}
		last = location;
		// readings counts from 1.
		PositionEvent event = new PositionEvent(location, ++readings);
		AppState.getInstance().setLastEvent(event);
		Vector<PositionListener> copy;
		// Copied under the lock, so listeners can add or remove themselves while being called.
		synchronized (this) {
			copy = new Vector<>(listeners);
		}
		for (PositionListener listener : copy) {
			listener.onPosition(this, event);
		}
	}

	@Override
	public void setHeading(int heading) {
		CompassHeading.setHeading(heading);
	}
}
