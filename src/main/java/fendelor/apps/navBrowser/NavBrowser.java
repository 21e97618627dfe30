package fendelor.apps.navBrowser;

import android.content.Intent;

import app.AppPlugin;
import app.account.DeviceInfo;
import app.capture.AntHeartRateSensor;
import app.capture.NavServiceClient;
import app.commands.AppCommandsPlugin;
import app.connection.BluetoothProtocolHandler;
import app.connection.Connector;
import app.connection.SmsProtocolHandler;
import app.core.BacklightController;
import app.core.Settings;
import app.filesync.FileSyncPlugin;
import app.core.StartArgs;
import app.ftpserver.FtpServerPlugin;
import app.history.HistoryPlugin;
import app.stats.StatisticsFeed;
import app.stats.StatisticsManagerImpl;
import app.tracks.MapTrackDialog;
import app.tracks.TrackManagementDialog;
import app.map.layer.CameraMapLayer;
import app.map2.MapConstants.MapType;
import app.map2.MapLayer;
import app.map2.MapListPanel;
import app.map2.MapScreenLayer;
import app.map2.MapSession;
import app.places.MapPlaceSearchScreen;
import app.platform.ZipExtractor;
import app.menu.Command;
import app.overlay.OverlayPlugin;
import app.restaurant.core.AppLog;
import app.ui.DisplayController;
import app.ui3.AppMain;
import app.ui3.LayerScreen;
import device.capture.CaptureManager;
import fendelor.apps.common.AppContext;
import fendelor.apps.common.EventListener;
import fendelor.apps.navBrowser.config.ConfigInteraction;
import fendelor.apps.navBrowser.interaction.base.InteractionRunner;
import fendelor.apps.navBrowser.startup.step.InitStepRunner;
import fendelor.map.descriptor.BaseMap;
import fendelor.map.descriptor.MapDescriptor;
import fendelor.map.descriptor.MapGroup;

import javax.microedition.location.LocationService;
import javax.microedition.midlet.MIDlet;

import lib.base.core.MenuAction;

import nav.poi.ArrowPickerForm;
import nav.poi.NavPoiTracker;
import nav.turn.TurnArrowTypes;
import shared.onyx.lang.StringTable;
import shared.onyx.web.WebUrl;

/**
 * The program's activity, started from the launcher: it sets up the platform and the app shell,
 * starts the location service and shows the main screen.
 */
public class NavBrowser extends MIDlet {

	private LayerScreen screen;
	private CameraMapLayer map;
	/**
	 * Empty until loadPlugins, so dispose can run even when start-up stopped before it.
	 */
	private AppPlugin[] plugins = new AppPlugin[0];
	/** The app shell this instance set up. */
	private AppMain shell;

	/**
	 * Runs once per creation: storage roots and sound, the app shell with its settings and log in
	 * the data folder, the location service, then the main screen (a LayerScreen inside the
	 * function-bar panel).
	 */
	@Override
	protected void initPlatform() {
		DeviceInfo.instance = new DeviceInfo(this);
		setupPlatform();
		String dataPath = getStoragePath();
		// The log goes to the data folder until the app folder is known, then moves there.
		AppLog.setLogFile(dataPath + "navlog.txt");
		// Settings are read from the data folder, before the app folder is chosen.
		Settings.load("file://" + dataPath + "settings.properties");

		// the app folder chosen (NavMapInstaller) when it is there: maps, log and data
		appDir = new NavDirectory(dataPath);
		AppLog.setLogFile(appDir.getLocalPath() + "navlog.txt");

		// shell remembers this instance's AppMain, so dispose clears AppMain.current only while it
		// is still this one.
		AppMain.current = shell = new AppMain();
		AppMain.current.backlight = BacklightController.create(DisplayController.instance);
		// Everything below reaches the context through AppContext.getInstance(), so it is made
		// before them.
		new AppContext(appDir.getLocalPath());
		// Turn arrow types; the approach alert of arrow POIs hears the POI store and the GPS
		TurnArrowTypes.initTurnTypes();
		NavPoiTracker poiTracker = new NavPoiTracker();
		// The tracker hears both the POI store and the GPS, so it is registered with both.
		AppContext.getInstance().getPoiStore().subscribe(poiTracker);
		AppContext.getInstance().getGps().addListener(poiTracker);
		// The arrow picker in the main menu: drops an arrow POI at the map position
		AppContext.getInstance().getMenu().add(new Command(StringTable.arrowPickerTitle, "arrow_g_rr.svg", source -> AppMain.getDisplay().show(new ArrowPickerForm())), false);
		// The place search's sources in the main menu: where the place database is chosen
		AppContext.getInstance().getMenu().add(new Command(StringTable.SEARCH_SOURCES, "lsearch.svg", source -> MapPlaceSearchScreen.openSources()), false);
		// Tracks: their settings, the track commands of the main menu (browse, add, export, point)
		TrackManagementDialog.resetRegistration();
		// Registration is reset first, so a new creation of the activity registers the track
		// commands afresh.
		TrackManagementDialog.registerTrackCommands();
		// One dialog serves the track commands below.
		MapTrackDialog tracks = new MapTrackDialog();
		AppContext.getInstance().getMenu().add(new Command(StringTable.openTrackLabel, "track.svg", source -> tracks.browseTracks()), false);
		AppContext.getInstance().getMenu().add(new Command(StringTable.addTrackLabel, "track.svg", source -> tracks.addTrack()), false);
		AppContext.getInstance().getMenu().add(new Command(StringTable.exportTrackLabel, "track.svg", source -> tracks.exportTrack()), false);
		AppContext.getInstance().getMenu().add(new Command(StringTable.addPointLabel, "track.svg", source -> TrackManagementDialog.showDefaultTrackDialog()), false);
		// the map list (the navigator: maps, map types, layers)
		AppContext.getInstance().getMenu().add(new Command(StringTable.mapsMenu, "map.svg", source -> AppContext.getInstance().openMapList()), false);
		// recording a track (behind its licence gate)
		AppContext.getInstance().getMenu().add(new Command(StringTable.recordTrackLabel, "track.svg", source -> AppContext.getInstance().getGui().toggleRecording()), false);
		// The live statistics hear the GPS positions from now on
		StatisticsManagerImpl.getInstance().start(AppContext.getInstance());
		// The statistics are started before their feed is added, so the first position reaches a
		// started manager.
		app.places.LocationService.getInstance().addListener(new StatisticsFeed());

		// The location service starts after its listeners are in place.
		LocationService.startLocationService(new Intent(this, LocationService.class));
		// the devices and services the code looks up: btspp: and sms: connections, the messaging
		// service's client, the heart-rate strap that the statistics read
		Connector.registerHandler(new BluetoothProtocolHandler());
		Connector.registerHandler(new SmsProtocolHandler());
		addService(NavServiceClient.create(getCacheDir().getPath()));
		CaptureManager.getInstance().setHeartRateSensor(new AntHeartRateSensor());

		// The screen must exist before showMap adds its layers to it.
		screen = new LayerScreen();
		AppMain.current.canvas = screen;
		DisplayController.getInstance(this).setCurrent2(screen);
		DisplayController.instance.setWidgetMode(10);
		showMap();
		// Plug-ins load after the map is shown, and APP_STARTED goes out at their end.
		loadPlugins();
		// startUp runs last; it also opens a URL that came in before the dispatcher and screen
		// existed.
		startUp();
	}

	/** The app folder (working folder), chosen in the main menu's "Anwendungs Verzeichnis". */
	private NavDirectory appDir;
	/** A URL the program was asked to open before it was set up. */
	private WebUrl pendingUrl;

	/**
	 * What the start-up joins: the URL and download dispatchers (.config files, ZIP archives of
	 * maps, map files), the interactions (the map update), the start-up steps with the previous
	 * and this start's arguments (kept in the settings), the app folder's menu entry, and the
	 * notice when the app folder is missing.
	 */
	private void startUp() {
		// The map downloader is the only download handler; map files it does not take fall to the
		// dispatcher's own install.
		DownloadDispatcher downloads = new DownloadDispatcher();
		downloads.addHandler(new NavMapDownloader(AppContext.getInstance(), new ZipExtractor()));
		// handleUri holds URLs back until Dispatcher.instance is set.
		Dispatcher.instance = new Dispatcher(downloads);
		Dispatcher.instance.addHandler(new ConfigInteraction(AppContext.getInstance().getGui()));
		new InteractionRunner().run(AppContext.getInstance());
		// The previous arguments are read before this start's are saved over them.
		StartArgs previous = StartArgs.load(Settings.getInstance());
		StartArgs next = new StartArgs(StartArgs.STARTED);
		next.save(Settings.getInstance());
		new InitStepRunner(AppContext.getInstance(), Settings.getInstance()).start(previous, next);
		MapListPanel.registerQuickCommands(AppContext.getInstance().getMenuRegistry());

		final MenuAction chooseDir = NavMapInstaller.INSTANCE.createMenuItem(appDir);
		AppContext.getInstance().getMenu().add(new Command(StringTable.appDirectoryLabel, null, chooseDir::execute), false);
		// Without the app folder the user is asked to choose one at once.
		if (!appDir.exists()) {
			NavMapInstaller.INSTANCE.showNoticeDialog(() -> chooseDir.execute(null));
		}
		// An early URL is handled once, after everything is set up, then forgotten.
		if (pendingUrl != null) {
			handleUri(pendingUrl);
			pendingUrl = null;
		}
	}

	/** The plug-ins of the program: each adds its commands to the running program. */
	private void loadPlugins() {
		plugins = new AppPlugin[] { new FtpServerPlugin(), new FileSyncPlugin(), new OverlayPlugin(), new HistoryPlugin(), new AppCommandsPlugin() };
		for (AppPlugin plugin : plugins) {
			// A plug-in that throws is logged and skipped; the others still load.
			try {
				plugin.onLoad(AppContext.getInstance());
			} catch (Exception e) {
				AppLog.error("Plug-in " + plugin.getName(), e);
			}
		}
		// Sent after every plug-in's onLoad, so all of them can hear it.
		AppContext.getInstance().getEventBus().publish(EventListener.APP_STARTED, null);
	}

	/**
	 * The map screen: the 2D map layer under its controls, the maps folder loaded, and the map their
	 * code chooses for 2D (the last one opened, else its fallback) in the view kept at the last
	 * close; with maps but none to open, the map list; without any map, the controls over an
	 * empty map.
	 */
	private void showMap() {
		// Any failure is logged and leaves the screen without a map; start-up carries on.
		try {
			MapLayer controls = new MapScreenLayer();
			// The map layer is added to the screen before its controls, which lie above it.
			map = new CameraMapLayer(controls);
			map.addTo(screen);
			controls.addTo(screen);
			AppContext.getInstance().setMapLayer(map);
			// reload is false: a new map for the controls.
			controls.mapChanged(map, false);
			BaseMap[] installed = MapGroup.getMaps(5);
			MapDescriptor chosen = controls.getMapDescriptorForMapType(MapType.MAP_TYPE_2D, null);
			if (chosen != null) {
				AppContext.getInstance().openMap(chosen, AppContext.getInstance().getApplicationState().getLastView(), MapType.MAP_TYPE_2D);
			} else if (installed.length > 0) {
				AppContext.getInstance().openMapList();
			}
		} catch (Exception e) {
			AppLog.error("Kartenansicht", e);
		}
	}

	@Override
	protected void resumeApp() {
		screen.repaint();
	}

	@Override
	protected void pauseApp() {
		screen.pauseAnimations();
	}

	/**
	 * Lets go of the app shell, both when the activity ends and when a newer one takes over.
	 */
	@Override
	protected void dispose(boolean paramBoolean) {
		// Plug-ins unload first, while the context they were loaded with still stands.
		for (AppPlugin plugin : plugins) {
			plugin.onUnload(AppContext.getInstance());
		}
		StatisticsManagerImpl.destroy();
		if (map != null) {
			// The view is kept only while a map is shown; showMap opens the next map in it.
			if (map.getMapSource() != null) {
				AppContext.getInstance().getApplicationState().setLastView(map.captureViewState());
			}
			map.dispose();
		}
		// Only the shell this instance made is stopped and cleared; a newer activity's shell
		// stays.
		if (AppMain.current != null && AppMain.current == shell) {
			AppMain.current.backlight.stop();
			AppMain.current = null;
		}
	}

	@Override
	public void loadUrl(String url) {
		handleUri(new WebUrl(url));
	}

	/**
	 * The data folder: the platform's, in the Android data path, so only the app-private storage
	 * roots are used.
	 */
	@Override
	public String getStoragePath() {
		return platform.getDataPath();
	}

	@Override
	protected void handleUri(WebUrl url) {
		// Until start-up is done the URL waits; a later one replaces it, so only the last waits.
		if (Dispatcher.instance == null || screen == null) {
			pendingUrl = url;
			return;
		}
		AppLog.info("Open " + url);
		new UrlOpener().open(null, url, null);
	}

	/**
	 * Back pressed twice within two seconds closes the program.
	 */
	@Override
	protected void onExitPressed() {
		closeApp();
	}

	// ---- the running activity, as the map screen reaches it

	/** The activity running now. */
	public static NavBrowser current;

	public NavBrowser() {
		// The instance constructed last becomes current.
		current = this;
	}

	/** Ends the route that is followed: the map shows no route any more. */
	public void cancelRoute() {
		MapSession map = AppContext.getInstance().getMapLayer();
		// Without a map layer there is no route to end.
		if (map != null) {
			map.setRoute(null);
		}
	}
}
