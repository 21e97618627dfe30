package fendelor.apps.common;

import app.boundary.Location2;
import app.map2.MapSession;
import app.ui.DisplayController;
import core.lib.location.LocationProvider;

/**
 * The navigation along the route shown on the map: it is active while the GPS is on and the
 * map shows a route; it follows the GPS.
 */
public class Navigator {

	public boolean isActive() {
		AppContext app = AppContext.getInstance();
		MapSession map = app.getMapLayer();
		// All three must hold: GPS on, a map layer, and a route visible on it; no map layer means
		// inactive.
		return app.isGpsOn() && map != null && map.isRouteVisible();
	}

	/** The source of the positions: the GPS. */
	public LocationProvider getLocationSource() {
		return AppContext.getInstance().getGps();
	}

	/** The last position, null before the first. */
	public Location2 getPosition() {
		// Asks the GPS on each call; nothing is kept here.
		return getLocationSource().getLastLocation();
	}

	/** Draws the map again with what the navigation shows. */
	public void refresh() {
		MapSession map = AppContext.getInstance().getMapLayer();
		if (map != null) {
			map.refresh();
		}
	}

	/** The running program's navigation. */
	public static Navigator getInstance() {
		// The instance is held by AppContext; every getter here reads the running AppContext anew.
		return AppContext.getInstance().getNavigator();
	}

	/** The map layer (refresh draws it again). */
	public MapSession getMapView() {
		return AppContext.getInstance().getMapLayer();
	}

	/** The display, which shows the program's screens. */
	public DisplayController getDisplay() {
		return DisplayController.instance;
	}
}
