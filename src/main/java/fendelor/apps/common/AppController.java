package fendelor.apps.common;

import app.map2.MapConstants.MapType;
import app.map2.MapSession;
import app.map2.MapSnapshot;
import app.ui.DisplayController;
import app.ui3.AppMain;
import fendelor.map.descriptor.BaseMap;

import javax.microedition.midlet.MIDlet;

/**
 * The running program as the start-up and directory code steer it: opening maps, the map view
 * and quitting.
 */
public class AppController {

	/**
	 * One instance for the whole program, made when the class loads.
	 */
	private static final AppController instance = new AppController();

	public static AppController getInstance() {
		return instance;
	}

	/** Opens the map; MAP_TYPE_FROM_DESCRIPTOR opens it as the type the map itself names. */
	public boolean openMap(BaseMap map, MapSnapshot view, MapType type) {
		if (type == MapType.MAP_TYPE_FROM_DESCRIPTOR) {
			// A map that names no type opens as 2D.
			type = map.getType() != null ? map.getType() : MapType.MAP_TYPE_2D;
		}
		return AppContext.getInstance().openMap(map, view, type);
	}

	public MapView getMapView() {
		// Each call returns a new view; it holds no state.
		return new MapView();
	}

	/** Ends the program (force: without asking anything more). */
	public void quit(boolean force) {
		MIDlet midlet = MIDlet.getInstance();
		// Without a MIDlet there is nothing to close, and the call does nothing.
		if (midlet != null) {
			midlet.closeApp();
		}
	}

	/** The map screen with the map layer. */
	public static class MapView {

		/** Brings the map screen to the front. */
		public void showMap() {
			// Does nothing before the main screen exists.
			if (AppMain.current != null && AppMain.current.canvas != null) {
				DisplayController.instance.setCurrent2(AppMain.current.canvas);
			}
		}

		/** Closes the map shown. */
		public void closeMap() {
			MapSession layer = AppContext.getInstance().getMapLayer();
			if (layer != null) {
				// The layer is closed but stays the map layer.
				layer.close();
			}
		}
	}
}
