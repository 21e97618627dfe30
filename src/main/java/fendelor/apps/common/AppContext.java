package fendelor.apps.common;

import java.util.Vector;

import app.account.AccountManager;
import account.manager.AccountManagerImpl;
import app.account.DeviceInfo;
import app.boundary.Location2;
import app.core.Settings;
import app.fileio.FileTask;
import app.history.History;
import app.license.LicenseManager;
import app.map.layer.vector.VectorMapLayer;
import app.map2.MapConstants.MapType;
import app.map2.MapSession;
import app.map2.MapSnapshot;
import app.menu.CommandSet;
import app.menu.MenuRegistry;
import app.places.MapPlaceSearchScreen;
import app.places.PlaceEntry;
import app.poi.PoiManager;
import app.restaurant.core.AppLog;
import app.restaurant.core.events.HandlerList;
import app.ui.DisplayController;
import app.ui3.AppMain;
import app.ui3.Layer;
import app.ui3.LayerScreen;
import app.ui3.Dialogs;
import core.lib.location.LocationFix;
import core.lib.location.LocationListener;
import core.lib.location.LocationProvider;
import fendelor.map.descriptor.BaseMap;
import fendelor.map.descriptor.MapDescriptor;
import javax.microedition.midlet.MIDlet;

import shared.onyx.lang.StringTable;

/**
 * The running program as its parts reach it: its folders, its main menu, the GPS, the recorded
 * track, the event bus, the map layer and the map screen's controls (the Gui), and how errors
 * are shown. The start creates it with the data folder.
 */
public class AppContext implements Application {
	private static AppContext instance;

	private final String dataFolder;
	private final CommandSet menu = new CommandSet();
	private final Controller controller = new Controller();
	private final LocationProvider gps = new LocationProvider();
	private final EventBus eventBus = new EventBus();
	private final TrackManager tracks = new TrackManager(eventBus);
	private final ApplicationState state = new ApplicationState();
	private final Vector<PlaceEntry> placeListeners = new Vector<>();
	private final CommandSet toolbar = new CommandSet();
	private final MenuRegistry menuRegistry = new MenuRegistry();
	private final HandlerList<Location2> locationEvents = new HandlerList<>();
	/**
	 * Both histories are added to the bus below. Each history is made for one event kind: LOCATION
	 * or TRACK_SELECTED.
	 */
	private final History history = new History(EventListener.LOCATION);
	private final History trackHistory = new History(EventListener.TRACK_SELECTED);
	private MapSession mapLayer;
	private Gui gui;
	private AccountManager accounts;

	/** Makes the program with its data folder (a path or file URL) the running one. */
	public AppContext(String dataFolder) {
		String url = dataFolder.startsWith("file:") ? dataFolder : "file://" + dataFolder;
		this.dataFolder = url.endsWith("/") ? url : url + "/";
		// The last AppContext made is the one getInstance returns. The statics such as addGui,
		// dispatch and getDefaultAction's action go through it and throw before one exists.
		instance = this;
		gps.addListener(tracks);
		eventBus.addListener(history);
		eventBus.addListener(trackHistory);
		gps.addListener(new LocationListener() {
			@Override
			public void locationUpdated(LocationProvider provider, LocationFix fix) {
				// A null fix reaches neither the places nor locationEvents.
				if (fix != null) {
					// Iterating over a copy lets a place add or remove itself from placeListeners
					// while it is being told.
					for (PlaceEntry entry : new Vector<>(placeListeners)) {
						entry.placeChanged(fix.getLocation());
					}
					locationEvents.fire(fix.getLocation());
				}
			}

			@Override
			public void setHeading(int heading) {
			}
		});
	}

	public static AppContext getInstance() {
		return instance;
	}

	public static Application current() {
		return instance;
	}

	/** Readies the file layer for loading a map: files that appeared since are seen. */
	public static void prepare() {
		FileTask.clearCaches();
	}

	/** The folder of the data folder for a kind of data, e.g. "maps", as a file URL ending '/'. */
	public String getAppDirectory(String name) {
		return dataFolder + name + "/";
	}

	/**
	 * The version of the map layout this program uses: 1, the layout with versioned maps, where a
	 * map without a chosen version shows its newest.
	 */
	public int getDeviceVersion() {
		return 1;
	}

	public CommandSet getMenu() {
		return menu;
	}

	public Controller getController() {
		return controller;
	}

	public EventBus getEventBus() {
		return eventBus;
	}

	@Override
	public synchronized AccountManager accountManager() {
		if (accounts == null) {
			accounts = new AccountManagerImpl(Settings.getInstance());
		}
		return accounts;
	}

	@Override
	public boolean isOnline() {
		return isConnected();
	}

	@Override
	public void recycle(String file) {
		FileTask.delete(file);
	}

	public ApplicationState getApplicationState() {
		return state;
	}

	public LicenseManager getLicense() {
		return LicenseManager.getInstance();
	}

	// ---- the map screen

	/** The map screen's controls: they hear the GPS and the program's events. */
	public static void addGui(Gui controls) {
		// This needs an AppContext to exist. The controls are subscribed only for the listener
		// interfaces they implement.
		instance.gui = controls;
		if (controls instanceof LocationListener) {
			instance.gps.addListener((LocationListener) controls);
		}
		if (controls instanceof EventListener) {
			instance.eventBus.addListener((EventListener) controls);
		}
	}

	public Gui getGui() {
		return gui;
	}

	/** The layer that shows 2D maps. */
	public void setMapLayer(MapSession layer) {
		mapLayer = layer;
	}

	public MapSession getMapLayer() {
		return mapLayer;
	}

	/**
	 * Opens the map (its atlas when it has one) in the map layer with the view, remembers it as
	 * the last map of its type and sends MAP_CHANGED; a map that may not be opened shows why.
	 */
	public boolean openMap(BaseMap map, MapSnapshot view, MapType type) {
		// For a MapDescriptor that has an owner (its atlas), the owner is opened, remembered and
		// announced instead.
		BaseMap shown = map instanceof MapDescriptor && ((MapDescriptor) map).getOwner() != null ? ((MapDescriptor) map).getOwner() : map;
		try {
			// The layer is swapped first, so loadMapView goes to the layer that fits the map.
			useMapLayerFor(shown, type);
			boolean opened = mapLayer.loadMapView(shown, view);
			state.setLastOpenedMap(type, shown.mapId);
			eventBus.publish(EventListener.MAP_CHANGED, shown);
			return opened;
		} catch (Exception e) {
			AppLog.error("openMap " + shown, e);
			Dialogs.showError(StringTable.errorLabel, e.getMessage());
			return false;
		}
	}

	/** Shows the map list (the navigator of the map screen). */
	public void openMapList() {
		if (gui != null) {
			gui.showNavigator();
		}
	}

	/** Opens the place search. */
	public void openSearch() {
		MapPlaceSearchScreen.open();
	}

	// ---- GPS and tracks

	public LocationProvider getGps() {
		return gps;
	}

	public boolean isGpsOn() {
		return gps.isOn();
	}

	/** Whether the GPS is an outside device; the device's own GPS is used. */
	public boolean isExternalGps() {
		return false;
	}

	public void startGps() {
		gps.start();
	}

	public void stopGps() {
		gps.stop();
	}

	/** Lets go of an outside GPS device; with the device's own GPS this stops it. */
	public void disconnectGps() {
		gps.stop();
	}

	/** Whether the map may centre itself on the position ("auto position mode"). */
	public boolean isAutoFollowEnabled() {
		return Settings.getInstance().getBoolean("auto position mode", false);
	}

	/** The places on the screen that follow the position. */
	public Vector<PlaceEntry> getPlaceListeners() {
		return placeListeners;
	}

	public TrackManager getTrack() {
		return tracks;
	}

	@Override
	public void showError(ErrorInfo info) {
		// Without a message, the image-loading error text is shown instead.
		String message = info.getMessage() != null ? info.getMessage() : StringTable.loadImageError;
		// Fatal only changes the log line; the dialog looks the same either way.
		AppLog.warn((info.isFatal() ? "Fatal: " : "") + message);
		DeviceInfo.instance.showTextDialog(StringTable.errorLabel, message, true);
	}

	// ---- for the map layer's POIs

	private Navigator navigator;

	/** The navigation along the route the map shows. */
	public synchronized Navigator getNavigator() {
		if (navigator == null) {
			navigator = new Navigator();
		}
		return navigator;
	}

	// ---- the plug-in host

	@Override
	public Gui getScreen() {
		return gui;
	}

	@Override
	public String getProperty(String name) {
		// "app" gives the data folder itself; "maps" gives dataFolder + "maps/".
		return "app".equals(name) ? dataFolder : getAppDirectory(name);
	}

	@Override
	public MIDlet getBrowser() {
		return MIDlet.getInstance();
	}

	// ---- POIs, navigation POIs and the place search

	private PoiManager poiStore;

	/** The POI store, kept in "pois.geojson" in the data folder. */
	public synchronized PoiManager getPoiStore() {
		if (poiStore == null) {
			// The store is made on first use under the lock, so all callers share one.
			poiStore = new PoiManager(dataFolder + "pois.geojson");
		}
		return poiStore;
	}

	/** What runs after a point was stored: the map shows its POIs again. */
	public static Runnable getDefaultAction() {
		return new Runnable() {
			@Override
			public void run() {
				// The layer is looked up when the action runs, not when it is made, so it always
				// uses the current layer.
				MapSession map = instance.getMapLayer();
				if (map != null) {
					map.refresh(true);
				}
			}
		};
	}

	/** Whether the program runs as a demo: it is not activated. */
	public static boolean isDemo() {
		// Counts as a demo as long as there is no AppMain.
		return AppMain.current == null || !AppMain.current.isActivated();
	}

	/** Closes the main menu and the menus and dialogs shown over the screen. */
	public void hideMenus() {
		menu.setShowing(false);
		DisplayController.instance.dismissDialogs();
	}

	/** The setting: an opened map is compared with the map server's copy (MapUpdater). */
	public static final String AUTO_UPDATE_KEY = "map.autoupdate";

	@Override
	public boolean isAutoUpdateEnabled() {
		Settings settings = Settings.getInstance();
		// If Settings does not exist yet, auto-update counts as off.
		return settings != null && settings.getBoolean(AUTO_UPDATE_KEY, false);
	}

	// ---- tracks and points

	/** Moves the map shown, or null without a map. */
	public MapControl getMapControl() {
		// Each call returns a new MapControl wrapping the layer current at that moment.
		return mapLayer != null ? new MapControl(mapLayer) : null;
	}

	/** Where points are saved: the POI store. */
	public PoiManager getWaypointStore() {
		return getPoiStore();
	}

	/**
	 * The folder of the shared storage (the device's public documents folder, the app's folder
	 * there) for a kind of data, e.g. "tracks", as a file URL ending '/'.
	 */
	public String getUserDirectory(String name) {
		java.io.File docs = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOCUMENTS);
		// Unlike getAppDirectory, this is not under the data folder; the path is built from the
		// device's documents folder on each call.
		return "file://" + new java.io.File(docs, "navBrowser/" + name).getPath() + "/";
	}

	/** Whether the device has a network. */
	public static boolean isConnected() {
		// Also false while there is no device info.
		return DeviceInfo.instance != null && DeviceInfo.instance.isNetworkAvailable();
	}

	/** Sends the event (made for this dispatch) with its data on the event bus. */
	public static void dispatch(AppEvent event, Object data) {
		// Throws a NullPointerException before an AppContext is made.
		instance.eventBus.publish(event, data);
	}

	/** The data folder, as a file URL ending '/'. */
	public String getDataFolder() {
		return dataFolder;
	}

	// ---- the vector map layer

	/** The 2D map layer while the vector map layer stands in its place. */
	private MapSession flatLayer;

	/**
	 * Puts the vector map layer in place of the 2D one on the map screen for the vector map types
	 * and for a vector map, and the 2D layer back for the others; the controls then talk to it.
	 */
	void useMapLayerFor(BaseMap map, MapType type) {
		// A vector map gets the vector layer whatever type it is opened as.
		boolean vector = type == MapType.MAP_TYPE_VT || type == MapType.MAP_TYPE_VECTOR || map.isVectorType();
		// Nothing to swap when the current layer is already of the needed kind.
		if (vector == mapLayer instanceof VectorMapLayer) {
			return;
		}
		LayerScreen screen = AppMain.current.canvas;
		((Layer) mapLayer).removeFrom(screen);
		if (vector) {
			// The 2D layer is kept, not closed, so switching back reuses it; the vector layer is
			// closed when it is left.
			flatLayer = mapLayer;
			mapLayer = new VectorMapLayer(gui);
		} else {
			mapLayer.close();
			mapLayer = flatLayer;
		}
		((Layer) mapLayer).addTo(screen);
		// The controls are told only after the new layer is on the screen.
		gui.mapChanged(mapLayer, false);
	}

	// ---- overlays, history and quick commands (their plug-ins)

	/** The screen's toolbar, whose commands head the main menu's column. */
	public CommandSet getToolbar() {
		return toolbar;
	}

	@Override
	public MenuRegistry getMenuRegistry() {
		return menuRegistry;
	}

	@Override
	public HandlerList<Location2> getLocationEvents() {
		return locationEvents;
	}

	@Override
	public History getHistory() {
		return history;
	}

	@Override
	public History getTracks() {
		return trackHistory;
	}
}
