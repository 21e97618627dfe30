/*
 * Control layer drawn over a map session: it paints and routes keys, taps, releases and drags to
 * the info pane, button bar, zoom control, compass, menu button, touch panel, action overlay and
 * unlock panel. A MapSession reports to it through mapChanged, which stores the session, runs the
 * 2D, 3D or vector set-up and attaches or detaches sensor listeners. Location and position
 * callbacks feed the info pane, track view, overlays and the off-track check. Panels go through
 * postShowPanel onto the UI thread, and one PanelState holds the panel shown. mapSession stays
 * null until mapChanged, and several methods use it unchecked, so they rely on that call having
 * come first.
 */
package app.map2;

import lib.core.action.Action;
import lib.core.action.ActionContext;
import lib.core.action.ActionGroup;
import core.lib.elevation.Elevation;
import core.lib.elevation.ElevationProvider;
import core.lib.geo.GeoObject;
import core.lib.geo.GeoUtil;
import core.lib.geo.layers.LayerSelectionPanel;
import core.lib.layout.ScreenLayout;
import core.lib.location.Address;
import app.boundary.Location2;
import core.lib.location.LocationFix;
import core.lib.location.LocationListener;
import core.lib.location.LocationProvider;
import core.lib.sensors.OrientationSensor;
import core.lib.tasks.Job;
import app.fileio.TaskListener;
import core.lib.tasks.TaskManager;
import core.lib.touch.TouchControl;
import core.lib.touch.TouchHandler;
import core.lib.touch.TouchLayout;
import core.lib.touch.TouchPanel;
import app.restaurant.tracklog.Track;
import core.lib.util.ActionIds;
import core.lib.util.Alignment;
import app.restaurant.core.AppLog;
import app.restaurant.core.TaskRunner;
import app.ui3.AppMain;
import core.lib.util.Callback;
import app.restaurant.core.MathUtils;
import core.lib.util.MessageDisplay;
import app.restaurant.core.MessageSink;
import app.ui.DisplayController;
import app.restaurant.core.SettingEntry;
import app.restaurant.core.SettingOptions;
import app.restaurant.core.SettingGroup;
import onyx.util.AppState;
import core.lib.util.TextLine;
import fendelor.apps.common.UiEvent;
import app.restaurant.core.ItemList;
import core.lib.util.events.Observable;
import core.lib.util.events.Observer;
import core.lib.util.events.Subject;

import draw.core.api.Displayable;
import app.ui.CanvasGraphics;

import javax.microedition.midlet.MIDlet;
import gui.buttons.ControlPanel;
import gui.buttons.ToggleButton;
import gui.data.poi.filters.PoiFilterChange;
import gui.data.poi.filters.PoiFilterSource;
import gui.data.poi.filters.PoiFilters;
import app.ui.Font;
import gui.layers.LayerConfig;
import gui.map.CoordinateFormat;
import gui.map.IdleTimer;
import gui.map.MapProjection;
import gui.map.MapSettings;
import gui.map.TimerThread;
import gui.overlays.OverlayManager;
import gui.overlays.items.MapOverlay;
import gui.overlays.items.TargetOverlay;
import gui.overlays.items.TrackOverlay;
import app.core.AsyncAction;
import app.core.Settings;
import gui.settings.Statistics;
import app.stats.StatisticsList;
import gui.settings.Themes;
import app.ui3.Dialogs;
import gui.widgets.BarItem;
import gui.widgets.ButtonBar;
import gui.widgets.ButtonBase;
import gui.widgets.Display;
import gui.widgets.GeoObjectPanel;
import gui.widgets.ImageButton;
import app.ui3.Layer;
import gui.widgets.PointerState;
import gui.widgets.WidgetGroup;
import gui.widgets.lists.ListPanel;

import onyx.microedition.lcdui.Overlay;

import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.MenuItem;
import shared.onyx.microedition.lcdui.Panel;
import shared.onyx.microedition.lcdui.TouchInterceptor;

import app.account.DeviceInfo;

import track.views.TrackListPanel;
import track.views.TrackView;

import fendelor.apps.common.AppContext;
import fendelor.apps.common.ApplicationState;
import fendelor.apps.common.EventListener;
import fendelor.apps.common.EventType;
import fendelor.apps.common.Gui;
import fendelor.apps.common.MapTypePanel;
import fendelor.apps.common.ScreenState;
import fendelor.apps.common.popups.AreaPopup;
import fendelor.apps.common.popups.Popup;
import fendelor.apps.navBrowser.NavBrowser;
import fendelor.map.descriptor.BaseMap;
import fendelor.map.descriptor.MapDescriptor;
import fendelor.map.descriptor.MapGroup;
import app.licensing.LicenseCatalog;
import app.restaurant.core.ValueSupplier;
import core.base.util.LicenseFilter;

public abstract class MapLayer extends Layer implements Gui, TaskListener, LocationListener, EventListener, MessageSink {

	/**
	 * Static, so each MapLayer built replaces the overlay set by the one before; the constructor
	 * assigns it.
	 */
	protected static ActionOverlay actionOverlay;

	/** Shared between all instances of MapLayer. */
	private static ScreenState lastState;

	/** Shared between all instances of MapLayer. */
	private static Object lastOwner;

	public static String defaultTitle = StringTable.loadingText;

	/**
	 * Created once in the static initialiser and shared by all layers. onItemClicked tells them
	 * apart by ids 2 and 7. On posButton, flag 2 marks the map centred on the position and flag 64
	 * marks heading up.
	 */
	public static ToggleButton statsButton;
	public static ToggleButton posButton;

	/** Distance from the track, in metres, above which the track is marked as left. */
	private int errorDistance;

	public InfoPane infoPane;

	/**
	 * Set when a tap only opened the menu or enabled the button bar, so that the release which
	 * follows is swallowed once; release clears it again.
	 */
	protected boolean handled = false;

	protected MapSession mapSession;

	private int heading;

	private LayerSwitchPane navigator;

	/**
	 * True from postShowPanel or showAreaPopup until panelClosed; while it is set, restorePanel
	 * leaves the panel state alone.
	 */
	private boolean panelRequested;

	private IdleTimer autoHideTimer;

	/**
	 * Map source seen at the last handled mapChanged; the same session with the same map and no
	 * reload makes mapChanged return early.
	 */
	private BaseMap lastMap;

	private MessageBanner messageBanner;

	TrackView trackView;
	MapOverlay trackOverlay;
	MapOverlay targetOverlay;

	/** The last position reported by the location provider. */
	private Location2 lastPosition;

	/**
	 * Read from prop.large.fonts in propertyChanged and handed to every new TrackView.
	 */
	private boolean largeFonts;

	/**
	 * hideThread, progressActive and keepProgressMessage drive the delayed clearing of the
	 * progress text in progress(); lastInfoTapTime detects a second tap on the info pane in tap().
	 */
	private Thread hideThread;
	private boolean progressActive;
	private boolean keepProgressMessage;
	private long lastInfoTapTime;

	/**
	 * Handed to TimerThread in onShow as the owner of the timers.
	 */
	protected MapLayer self = this;

	/**
	 * positionChanged publishes each position here, and getPositionUpdates hands it out to
	 * observers.
	 */
	private final Subject<Location2> positionSubject = new Subject<>();

	/**
	 * Holds the one panel currently shown, or EMPTY; doShowPanel disposes it before creating the
	 * next.
	 */
	private PanelState panelState = PanelState.EMPTY;

	boolean pendingUpdate = false;

	private final WidgetGroup widgetGroup;

	protected MenuButton menuButton;

	protected ZoomControl zoomControl;

	private final MessageOverlay messageOverlay;

	protected Compass compass;

	private final ButtonBase searchButton;

	private final Action[] mapTypeActions;

	protected ButtonBar buttonBar;

	protected TouchControl touchControl;

	private final ControlPanel controlPanel;

	private final TrackListPanel trackPanel;

	static {
		String statsLabel = StringTable.statisticsLabel;
		String positionLabel = StringTable.positionLabel;
		// Ids 2 and 7 are the values onItemClicked tests for the statistics and position buttons.
		statsButton = new ToggleButton(2, "statsettings.svg", "STATISTIK", 16, true);
		posButton = new ToggleButton(7, "pos.svg", "POS", 16, false);
	}

	public MapLayer() throws Exception {
		new ImageButton(3, "sensor.svg", "sensor.svg", true, null, false) {
			@Override
			public boolean onClick() {
				if (MapLayer.this.panelState.isOpen()) {
					MapLayer.this.hidePanel();
					return true;
				}
				MapTypePanel panel = new MapTypePanel(StringTable.mapTypeTitle, null, MapLayer.this.mapSession.getViewInfo());
				MapLayer.this.showPanel(panel);
				return true;
			}
		};
		widgetGroup = new WidgetGroup();
		int height = getHeight();
		int width = getWidth();
		// A forced size above 0 replaces the layer's own size for the touch layout only; 0 or less
		// keeps getWidth and getHeight.
		int forcedHeight = ViewConfig.height;
		if (forcedHeight > 0) {
			height = forcedHeight;
		}
		int forcedWidth = ViewConfig.width;
		if (forcedWidth > 0) {
			width = forcedWidth;
		}
		// Runs before any widget that reads infoPane; with infoPane still null it always builds a
		// new pane.
		initInfoPane();
		menuButton = new MenuButton(this);
		actionOverlay = new ActionOverlay(this) {};
		zoomControl = new ZoomControl(this);
		self = this;
		messageOverlay = new MessageOverlay(widgetGroup);
		compass = new Compass();
		searchButton = new ImageButton(0, "search_a.svg", null, false, null, false) {
			@Override
			public boolean onClick() {
				AppContext.getInstance().openSearch();
				return true;
			}
		};
		ActionGroup group = ActionGroup.DEFAULT;
		// Each action is enabled only while a session exists and shows another type, so the menu
		// never offers the type already open; without a session all are disabled.
		Action action2d = new Action(ActionIds.MAP_2D, group) {
			@Override
			public boolean isEnabled() {
				MapSession session = MapLayer.this.mapSession;
				return session != null && session.getMapType() != MapSession.MapType.MAP_TYPE_2D;
			}

			@Override
			public Object execute(ActionContext context, MenuItem event) {
				MapLayer.this.switchTo2d();
				return null;
			}
		};
		Action action3d = new Action(ActionIds.MAP_3D, group) {
			@Override
			public boolean isEnabled() {
				MapSession session = MapLayer.this.mapSession;
				return session != null && session.getMapType() != MapSession.MapType.MAP_TYPE_3D;
			}

			@Override
			public Object execute(ActionContext context, MenuItem event) {
				MapLayer.this.switchTo3d();
				return null;
			}
		};
		Action actionVector = new Action(ActionIds.MAP_VECTOR, group) {
			@Override
			public boolean isEnabled() {
				MapSession session = MapLayer.this.mapSession;
				return session != null && session.getMapType() != MapSession.MapType.MAP_TYPE_VT;
			}

			@Override
			public Object execute(ActionContext context, MenuItem event) {
				MapLayer.this.switchToVectorMap();
				return null;
			}
		};
		// The vector map action is offered only where the device supports vector maps.
		if (DeviceInfo.instance.supportsVectorMaps()) {
			mapTypeActions = new Action[] { action2d, action3d, actionVector };
		} else {
			mapTypeActions = new Action[] { action2d, action3d };
		}
		// Bar order is search, statistics, position; the position button is always made visible
		// here.
		BarItem[] items = new BarItem[3];
		items[0] = searchButton;
		items[1] = statsButton;
		ToggleButton positionButton = posButton;
		items[2] = positionButton;
		positionButton.setVisible(true);
		buttonBar = new ButtonBar(items, ButtonBar.DEFAULT_LAYOUT) {
			@Override
			public boolean tap(int x, int y) {
				// A tap that hit an item also collapses the bar.
				boolean tapped = super.tap(x, y);
				if (tapped) {
					collapse();
					ToggleButton button = MapLayer.posButton;
				}
				return tapped;
			}

			@Override
			public boolean contains(int x, int y) {
				// Points over a button count as inside even where the bar's own bounds would
				// reject them.
				if (isOverButton(x, y)) {
					return true;
				}
				return super.contains(x, y);
			}

			@Override
			public int onItemClicked(BarItem item) {
				if (!(item instanceof ToggleButton)) {
					return 0;
				}
				int id = ((ToggleButton) item).getId();
				if (id != 2) {
					if (id == 7) {
						// flag 2: centred on the position, flag 64: heading up
						boolean centered = MapLayer.posButton.hasFlag(2);
						MapLayer.posButton.hasFlag(64);
						boolean gpsOn = AppContext.getInstance().isGpsOn();
						boolean externalGps = AppContext.getInstance().isExternalGps();
						if (!MapLayer.this.mapSession.isForcedFlat()) {
							if (MapLayer.this.mapSession.canTrackPosition() && !MapLayer.this.mapSession.isTrackingPosition() && !centered) {
								MapLayer.posButton.setFlag(2);
								MapLayer.posButton.clearFlag(64);
								MapSettings.setHeadingUp(false);
								centered = true;
							} else if (!gpsOn && !centered) {
								MapLayer.posButton.setFlag(2);
								MapLayer.posButton.clearFlag(64);
								AppContext.getInstance().startGps();
								MapSettings.setHeadingUp(false);
							} else if (!centered || !MapLayer.this.mapSession.isTrackingPosition() || !externalGps) {
								if (gpsOn) {
									MapLayer.posButton.clearFlag(2);
									MapLayer.posButton.clearFlag(64);
									if (!MapLayer.this.infoPane.hasLines(1)) {
										if (externalGps) {
											AppContext.getInstance().disconnectGps();
										} else {
											AppContext.getInstance().stopGps();
										}
									}
									MapSettings.setHeadingUp(false);
									centered = false;
								} else if (MapLayer.this.mapSession.isTrackingPosition()) {
									centered = false;
								}
							} else {
								MapLayer.posButton.clearFlag(2);
								MapLayer.posButton.setFlag(64);
								MapSettings.setHeadingUp(true);
								centered = true;
							}
							// The session's following state always ends up matching the centred
							// value chosen above.
							MapLayer.this.setCenterOnPosition(centered);
						} else {
							// In forced-flat mode rotation and heading up are reset, and the GPS
							// is started or stopped to match whether the button is centred.
							MapSettings.setHeadingUp(false);
							MapSettings.setRotation(0);
							if (!gpsOn && centered) {
								AppContext.getInstance().startGps();
							} else if (gpsOn && !centered) {
								AppContext.getInstance().stopGps();
							}
						}
					}
				} else {
					// The statistics button is untoggled again before the statistics list opens.
					MapLayer.statsButton.clearFlag(2);
					StatisticsList.show();
				}
				return 0;
			}

			@Override
			public void setEnabled(boolean enabled) {
				super.setEnabled(enabled);
			}
		};
		// Re-enabling the touch panel refreshes the control panel; the null check covers any call
		// made before controlPanel is assigned just below.
		TouchPanel touchPanel = (TouchPanel) (touchControl = new TouchPanel(new TouchLayout(width, height, this)) {
			@Override
			public void setEnabled(boolean enabled) {
				super.setEnabled(enabled);
				if (enabled && MapLayer.this.controlPanel != null) {
					MapLayer.this.controlPanel.update();
				}
			}
		});
		controlPanel = new ControlPanel(touchPanel);
		initControlPanel();
		AppContext.addGui(this);
		trackPanel = new TrackListPanel();
		// Each registration calls propertyChanged, which uses infoPane and trackView, so this runs
		// after the info pane exists.
		registerSettings();
		// Any POI filter change forces a full refresh of the current session, if there is one.
		PoiFilters.getInstance().changes().subscribe(new Observer<PoiFilterChange>() {
			@Override
			public void onNext(PoiFilterChange change) {
				MapSession session = MapLayer.this.mapSession;
				if (session != null) {
					session.refresh(true);
				}
			}
		});
	}

	private MapTypePanel createMapTypePanel(MapViewInfo viewInfo) {
		// The panel re-reads the actions and the session's view info on every refresh, so its
		// enabled states follow the current session.
		return new MapTypePanel(StringTable.mapTypeTitle, mapTypeActions, viewInfo) {
			@Override
			protected void onRefresh(UiEvent event) {
				update(MapLayer.this.mapTypeActions, MapLayer.this.mapSession.getViewInfo());
			}
		};
	}

	private void showAreaPopup(AreaPopup popup) {
		GeoObject object = popup.getObject();
		panelRequested = true;
		// Only an open GeoObjectPanel is reused; any other open panel is closed below.
		if (panelState.hasPanel() && panelState.getPanel() instanceof GeoObjectPanel) {
			GeoObjectPanel current = (GeoObjectPanel) panelState.getPanel();
			// The same id with a successful select leaves the open panel as it is; an object of
			// the same group is swapped into it; anything else falls through to a new panel.
			if (GeoUtil.sameId(current.getId(), object.getId()) && current.select(object.getId())) {
				return;
			}
			if (GeoUtil.sameGroup(current.getObject(), object)) {
				current.setObject(object);
				return;
			}
		}
		closePanel();
		postShowPanel(new GeoObjectPanel(object, false, false), popup);
	}

	private LayerSelectionPanel createLayerPanel(LayerConfig config) {
		ItemList<Integer> selection = config.getSelectedLayers();
		boolean enabled = LayerConfig.getInstance().isLayersEnabled();
		// Both callbacks store the change in LayerConfig and then force a full refresh of the
		// session.
		LayerSelectionPanel panel = new LayerSelectionPanel(selection, enabled) {
			@Override
			protected void onEnabledChanged(boolean enabled) {
				LayerConfig.getInstance().setLayersEnabled(enabled);
				MapLayer.this.mapSession.refresh(true);
			}

			@Override
			protected void onSelectionChanged(ItemList<Integer> selection) {
				LayerConfig.getInstance().setSelectedLayers(selection);
				MapLayer.this.mapSession.refresh(true);
			}
		};
		panel.setTheme(Themes.getCurrent());
		return panel;
	}

	private PoiFilterPanel createPoiFilterPanel(PoiFilterSource source) {
		PoiFilterPanel panel = new PoiFilterPanel(LayerConfig.getInstance(), source);
		panel.setTheme(Themes.getCurrent());
		return panel;
	}

	private void showTrack(Track track) {
		// A track that is neither active nor has points is ignored. A visible view is reused with
		// the new track; otherwise a new TrackView with the current font size replaces it.
		if (track != null && (track.active || track.hasPoints())) {
			Overlay view = trackView;
			if (view != null && view.isVisible()) {
				trackView.setTrack(track);
				trackView.update();
				trackOverlay.show();
			} else {
				trackView = new TrackView(track, largeFonts);
				trackOverlay.update();
				trackView.show();
			}
		}
	}

	/**
	 * Vector maps always get the world vector map. Other types use the last map opened for that
	 * type; 2D and 3D fall back to OpenStreetMap when there is none, and a map that does not
	 * contain the given position is swapped for OpenStreetMap too. A null position skips that
	 * check, and any exception yields null.
	 */
	public MapDescriptor getMapDescriptorForMapType(MapSession.MapType type, Location2 position) {
		try {
			if (type == MapSession.MapType.MAP_TYPE_VT) {
				return MapDescriptor.getByName("Vektorkarte World");
			}
			ApplicationState.MapState lastOpenedMapByType = AppContext.getInstance().getApplicationState().getLastOpenedMapByType(type);
			BaseMap map;
			if (lastOpenedMapByType != null) {
				map = MapDescriptor.getById(lastOpenedMapByType.mMapId);
			} else {
				map = null;
			}
			if (map == null && (type == MapSession.MapType.MAP_TYPE_2D || type == MapSession.MapType.MAP_TYPE_3D)) {
				map = MapDescriptor.getByName("OpenStreetMap");
			}
			return (MapDescriptor) (map != null && position != null && !map.containsLocation(position) ? MapDescriptor.getByName("OpenStreetMap") : map);
		} catch (Exception e) {
			AppLog.error("#getMapDescriptorForMapType", e);
			return null;
		}
	}

	/**
	 * A session that is itself a projection is used; otherwise the map source serves as the
	 * projection.
	 */
	private static MapProjection getProjection(MapSession session, BaseMap map) {
		if (session instanceof MapProjection) {
			return (MapProjection) session;
		}
		return map;
	}

	private boolean isPanelVisible() {
		return panelState.isVisible();
	}

	private void closePanel() {
		panelState.dispose();
	}

	private void setup2dMode() {
		statsButton.setVisible(false);
		posButton.setVisible(true);
		buttonBar.reset();
		// Mirrors the session's tracking state on the position button, without setting the centred
		// flag over heading up.
		if (mapSession.isTrackingPosition()) {
			if (!posButton.hasFlag(64)) {
				posButton.setFlag(2);
			}
		} else {
			posButton.clearFlag(2);
			posButton.clearFlag(64);
		}
		// Re-applies the auto position setting to the session just stored; an exception here is
		// dropped.
		try {
			propertyChanged("auto position mode");
		} catch (Exception e) {}
	}

	private void setup3dMode() {
		statsButton.setVisible(false);
		posButton.setVisible(true);
		buttonBar.reset();
		infoPane.setCoordinatesVisible(false);
		try {
			// Passes scale 0 with the session's projection and location to bring the zoom control
			// in line with the 3D session.
			ZoomControl control = zoomControl;
			MapSession session = mapSession;
			control.update(getProjection(session, session.getMapSource()), 0.0F, mapSession.getLocation());
		} catch (Exception e) {
			AppLog.error("setScale", e);
		}
	}

	private void setupVectorMode() {
		statsButton.setVisible(false);
		posButton.setVisible(true);
		buttonBar.reset();
		infoPane.setCoordinatesVisible(false);
		try {
			propertyChanged("auto position mode");
		} catch (Exception e) {}
	}

	private void registerSettings() {
		AppState settings = AppState.getInstance();
		Object checkbox = null;
		SettingGroup generalGroup = SettingGroup.GENERAL;
		String autoPositionLabel = StringTable.autoPositionLabel;
		String autoPositionHint = StringTable.autoPositionHint;
		SettingOptions checkboxEditor = null;
		// Each key is registered with its default text and this layer as listener, then
		// propertyChanged applies the stored value at once.
		settings.register("auto position mode", "false", new SettingEntry(generalGroup, 2, 2, autoPositionLabel, autoPositionHint, checkboxEditor, this));
		propertyChanged("auto position mode");
		AppState displaySettings = AppState.getInstance();
		SettingGroup displayGroup = SettingGroup.DISPLAY;
		String largeFontsLabel = StringTable.largeFontLabel;
		String largeFontsHint = StringTable.largeFontHelp;
		displaySettings.register("prop.large.fonts", "false", new SettingEntry(displayGroup, 2, 2, largeFontsLabel, largeFontsHint, checkboxEditor, this));
		propertyChanged("prop.large.fonts");
		AppState trackSettings = AppState.getInstance();
		SettingGroup tracksGroup = SettingGroup.TRACKS;
		String errorDistanceLabel = StringTable.maxErrorDistanceLabel;
		String errorDistanceHint = StringTable.alarmDistanceHelp;
		SettingOptions distanceEditor = SettingOptions.range(0, 1000, 50);
		distanceEditor.setUnit("m");
		// Default is 100 m; propertyChanged raises any stored value from 1 to 29 to 30.
		trackSettings.register("trk.error_distance", "100", new SettingEntry(tracksGroup, 3, 2, errorDistanceLabel, errorDistanceHint, distanceEditor, this));
		propertyChanged("trk.error_distance");
	}

	/**
	 * A platform that forces 3D, or the prop_3d_notsupported setting, allows 3D; otherwise it
	 * needs vector map support, a display of at least 270 pixels each way and an SdkVersion above
	 * 7, so a 320 by 240 display fails. Any exception, such as a missing or non-numeric
	 * SdkVersion, returns false even when the setting is on, since the setting is read after the
	 * parse.
	 */
	private static boolean is3dPossibleForCurrentDevice() {
		boolean notSupported;
		try {
			if (MIDlet.platform.force3d()) {
				return true;
			}
			boolean noOpenGl = !DeviceInfo.instance.supportsVectorMaps();
			boolean smallScreen = !(DisplayController.instance.getDisplayWidth(0) >= 270 && DisplayController.instance.getDisplayHeight(0) >= 270);
			boolean oldSdk = Integer.parseInt(MIDlet.getInstance().getProperty("SdkVersion")) <= 7;
			notSupported = noOpenGl || smallScreen || oldSdk;
			if (Settings.getInstance().getBoolean("prop_3d_notsupported", false)) {
				AppLog.info("User has enabled 3D beta!");
				return true;
			}
		} catch (Exception e) {
			AppLog.error("#is3dPossibleForCurrentDevice", e);
			return false;
		}
		return !notSupported;
	}

	/**
	 * Hides and drops the current view, then rebuilds it through showTrack with the new font size;
	 * clearing trackView first makes showTrack take its new-view branch. Without a view nothing
	 * happens.
	 */
	private void recreateTrackView() {
		TrackView view = trackView;
		if (view == null) {
			return;
		}
		Track track = view.getTrack();
		trackView.hide();
		trackView = null;
		showTrack(track);
	}

	private void initInfoPane() {
		try {
			// A pane is built only when none exists or its compact flag no longer fits the
			// setting; otherwise the existing pane and its text are kept.
			boolean useLargeFonts = Settings.getInstance().getBoolean("prop.large.fonts", false);
			InfoPane pane = infoPane;
			// The pane's flag is "compact" (small fonts): large fonts were passed for it, mended to
			// their opposite.
			if (pane == null || pane.isCompact() == useLargeFonts) {
				infoPane = new InfoPane(this, !useLargeFonts);
			}
		} catch (Exception e) {
			AppLog.error("Init info pane failed!", e);
		}
	}

	private void updateNavigator() {
		navigator.update(mapTypeActions, mapSession.getViewInfo(), LayerConfig.getInstance().getSelectedLayers(), LayerConfig.getInstance().isLayersEnabled());
	}

	/**
	 * Perspective is turned off for 2D and vector maps and on for 3D before the map opens; without
	 * a session nothing changes and false is returned.
	 */
	private boolean switchTo2d() {
		if (mapSession != null) {
			Display.getInstance().getCanvas().setPerspective(false);
			return open2dMap();
		}
		return false;
	}

	private boolean switchTo3d() {
		if (mapSession != null) {
			Display.getInstance().getCanvas().setPerspective(true);
			return openMapType(MapSession.MapType.MAP_TYPE_3D);
		}
		return false;
	}

	private boolean switchToVectorMap() {
		if (mapSession != null) {
			Display.getInstance().getCanvas().setPerspective(false);
			return openMapType(MapSession.MapType.MAP_TYPE_VT);
		}
		return false;
	}

	private void doShowPanel(Panel panel, Popup popup) {
		// a tap outside the panel closes it
		Display.getInstance().getCanvas().setTouchInterceptor(new TouchInterceptor() {
			@Override
			public boolean tap(int x, int y) {
				boolean visible = MapLayer.this.panelState.isVisible();
				MapLayer.this.hidePanel();
				return visible;
			}
		});
		// The old panel is disposed before the new state is created, so only one panel is ever
		// held.
		closePanel();
		panelState = PanelState.create(panel, popup);
		// The panel starts 5 pixels below the button bar when the bar is enabled, else 5 pixels
		// below the info pane; a 40 pixel bar gives a top of 45.
		int infoBottom = infoPane.getPaneHeight() + 5;
		int top = buttonBar.isEnabled() ? buttonBar.getBarHeight() + 5 : infoBottom;
		panel.show(Display.getMain().viewport, top, new Alignment(Alignment.Type.ShiftFromTop));
	}

	/**
	 * Records the pair and returns true only when owner or state differs by identity from the last
	 * call; the static fields make this shared by all layers.
	 */
	public static boolean updateLastState(Object owner, ScreenState state) {
		if (MapLayer.lastOwner == owner && MapLayer.lastState == state) {
			return false;
		}
		MapLayer.lastState = state;
		MapLayer.lastOwner = owner;
		return true;
	}

	@Override
	public void refreshTrackList() {
		trackPanel.reload();
	}

	@Override
	public boolean hasInfo() {
		return infoPane.hasLines(0);
	}

	@Override
	public void showProgress(boolean visible, String text) {
		Display.showProgress(visible, text);
	}

	@Override
	public boolean keyPressed(int keyCode) {
		// Any key restarts the auto-hide countdown.
		autoHideTimer.reset();
		int action = mapKeyCode(keyCode);
		boolean enabled = touchControl.isEnabled();
		boolean consumed = false;
		if (enabled) {
			if (touchControl.handleKey(action, keyCode) >= 0) {
				touchControl.setEnabled(false);
			}
			infoPane.setText(null, 1);
			consumed = true;
		} else if (action == 8) {
			// fire key
			if (!mapSession.isBusy() && !mapSession.isAnimating()) {
				if (DeviceInfo.hasCapability(5)) {
					touchControl.setEnabled(true);
				} else if (infoPane.hasLines(1)) {
					infoPane.setText(null, 1);
				} else {
					infoPane.setText(CoordinateFormat.formatShort(mapSession.getLocation()), 1);
				}
				consumed = true;
			}
		} else if (keyCode == -6 || keyCode == -7) {
			// soft keys
			touchControl.setEnabled(true);
			infoPane.setText(null, 1);
			consumed = true;
		}
		updateKeyLabels();
		if (!consumed) {
			infoPane.setText(null, 1);
		} else {
			repaint();
		}
		return consumed;
	}

	@Override
	public void showNavigator() {
		// The pane is built once and reused; later calls only refresh its content.
		if (navigator != null) {
			updateNavigator();
			showPanel(navigator);
			return;
		}
		// On the first call the map list is loaded with a waiting message, then the pane is
		// assembled from the map list, POI filters, track list and map type panel.
		Display.showProgress(true, StringTable.waitingLabel);
		loadMapList(new Callback<MapListPanel>() {
			@Override
			public void apply(MapListPanel mapList) {
				Display.showProgress(false, StringTable.waitingLabel);
				MapViewInfo viewInfo = MapLayer.this.mapSession.getViewInfo();
				MapTypePanel typePanel = MapLayer.this.createMapTypePanel(viewInfo);
				// Choosing a map refreshes the type panel and the pane so both match the session
				// afterwards.
				mapList.setOnMapSelected(new Callback<BaseMap>() {
					@Override
					public void apply(BaseMap map) {
						if (MapLayer.this.mapSession != null) {
							typePanel.update(MapLayer.this.mapTypeActions, MapLayer.this.mapSession.getViewInfo());
							MapLayer.this.updateNavigator();
						}
					}
				});
				mapList.setTheme(Themes.getCurrent());
				typePanel.setTheme(Themes.getCurrent());
				MapLayer.this.navigator = new LayerSwitchPane(mapList, MapLayer.this.createPoiFilterPanel(PoiFilters.getInstance()),
						MapLayer.this.trackPanel, typePanel);
				MapLayer.this.showPanel(MapLayer.this.navigator);
			}
		});
	}

	@Override
	public void restorePanel() {
		if (!panelRequested) {
			panelState.restore();
		}
	}

	@Override
	public void propertyChanged(String key) {
		if (key.equals("auto position mode")) {
			MapSession session = mapSession;
			if (session != null) {
				session.setAutoPosition(Settings.getInstance().getBoolean("auto position mode", false));
			}
		}
		if (key.equals("prop.large.fonts")) {
			// Font changes rebuild the track view and, when the compact flag no longer fits, the
			// info pane.
			largeFonts = Settings.getInstance().getBoolean("prop.large.fonts", false);
			recreateTrackView();
			initInfoPane();
		}
		if ("trk.error_distance".equals(key)) {
			int distance = Settings.getInstance().getInt(key);
			// Values from 1 to 29 become 30, while 0 and values of 30 or more pass unchanged; 20
			// becomes 30 and 0 stays 0.
			errorDistance = distance < 30 && distance > 0 ? 30 : distance;
		}
	}

	@Override
	public void setHeading(int heading) {
		// An unchanged heading skips the repaint; the compass is turned by 360 minus the heading,
		// so 90 turns it to 270.
		if (this.heading != heading) {
			this.heading = heading;
			compass.setAngle(360 - heading);
			repaint();
		}
	}

	@Override
	public void onEvent(EventType type, Object data) {
		// Overlay and view changes run on the UI thread, while OverlayManager and info pane
		// changes happen on the caller's thread; every event ends with a repaint.
		if (type == EventListener.TRACK_UPDATED) {
			Track track = (Track) data;
			if (trackView != null) {
				DisplayController.instance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MapLayer.this.trackView.setTrack(track);
					}
				});
			}
		} else if (type == EventListener.TRACK_SELECTED) {
			if (data instanceof Track) {
				Track track = (Track) data;
				// A track is shown when it is recording, or when it is not hidden and has points.
				if (track.active || !track.isHidden() && track.hasPoints()) {
					OverlayManager.getInstance().reset();
					DisplayController.instance.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MapLayer layer = MapLayer.this;
							if (layer.trackOverlay == null) {
								layer.trackOverlay = new TrackOverlay(OverlayManager.getInstance());
							}
							MapLayer.this.showTrack(track);
						}
					});
				}
			}
		} else if (type == EventListener.TRACKS_CLEARED) {
			OverlayManager.getInstance().reset();
			DisplayController.instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Overlay view = MapLayer.this.trackView;
					if (view != null) {
						view.hide();
					}
					Overlay overlay = MapLayer.this.trackOverlay;
					if (overlay != null) {
						overlay.hide();
					}
				}
			});
		} else if (type == EventListener.TARGET_SET) {
			OverlayManager.getInstance().setTarget(data);
			infoPane.setRouteMode(true);
			DisplayController.instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MapLayer layer = MapLayer.this;
					if (layer.targetOverlay == null) {
						layer.targetOverlay = new TargetOverlay(OverlayManager.getInstance());
					}
					MapLayer.this.targetOverlay.show();
					MapLayer.this.refreshTrackList();
				}
			});
		} else if (type == EventListener.TARGET_REMOVED) {
			OverlayManager.getInstance().removeTarget(data);
			infoPane.setRouteMode(false);
			DisplayController.instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Overlay overlay = MapLayer.this.targetOverlay;
					if (overlay != null) {
						overlay.hide();
					}
				}
			});
		}
		repaint();
	}

	@Override
	public void paint(CanvasGraphics g) {
		try {
			widgetGroup.paint(g);
			// Painted back to front: widgets, zoom control, compass, crosshair, menu button, info
			// pane, button bar, touch controls, action overlay, then the unlock panel on top.
			boolean enabled = touchControl.isEnabled();
			boolean mapVisible;
			// Touch controls that cover the map also hide the zoom control and the menu button.
			if (enabled && touchControl.coversMap()) {
				mapVisible = false;
			} else {
				mapVisible = true;
			}
			MapSession session = mapSession;
			if (session != null && session.getRenderer() != null && mapVisible) {
				zoomControl.paint(g);
			}
			compass.paint(g);
			MapSession current = mapSession;
			if (current != null && current.isCrosshairVisible()) {
				Crosshair.paint(g, getWidth() / 2, getHeight() / 2, 0, 1);
			}
			if (mapVisible) {
				menuButton.paint(g);
			}
			infoPane.paint(g);
			buttonBar.paint(g);
			if (enabled) {
				touchControl.paint(g);
			}
			if (actionOverlay.isEnabled()) {
				actionOverlay.paint(g);
			}
			InfoPanel unlock = infoPanel;
			if (unlock != null && unlock.isEnabled()) {
				unlock.paint(g);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			AppLog.error(StringTable.mapPaintError, e);
		}
	}

	public MessageDisplay getMessageDisplay() {
		return messageOverlay;
	}

	@Override
	public void doLayout() {
		int width = getWidth();
		int height = getHeight();
		// Any panel is hidden, the touch controls closed and the button bar enabled, so each
		// layout starts from the plain map view.
		hidePanel();
		ScreenLayout layout = MIDlet.platform.getScreenLayout();
		buttonBar.setDensity(layout.getDensity());
		infoPane.setDensity(layout.getDensity());
		compass.setDensity(layout.getDensity());
		MessageBanner banner = messageBanner;
		if (banner != null) {
			banner.setDensity(layout.getDensity());
		}
		messageOverlay.setPosition(MIDlet.platform.getScreenLayout().getMessageX(), MIDlet.platform.getScreenLayout().getMessageY());
		menuButton.setPosition(layout.getMenuPosition());
		zoomControl.setPosition(layout.getZoomPosition());
		menuButton.resize(width, height);
		compass.resize(width, height);
		actionOverlay.resize(width, height);
		infoPane.setSize(width, height);
		zoomControl.resize(width, height);
		touchControl.resize(width, height);
		touchControl.setEnabled(false);
		buttonBar.resize(width, height);
		buttonBar.setEnabled(true);
		widgetGroup.resize(width, height);
		InfoPanel unlock = infoPanel;
		if (unlock != null) {
			unlock.layout(width, height);
		}
	}

	public Observable<Location2> getPositionUpdates() {
		return positionSubject;
	}

	@Override
	public void setSuspended(boolean suspended) {
		// While suspended, neither task progress nor orientation updates reach this layer.
		TaskManager.getInstance().setListener(suspended ? null : this);
		OrientationSensor.setListener(!suspended ? this : null);
	}

	public app.ui3.ControlPanel getControls() {
		return controlPanel;
	}

	@Override
	public void setScale(float scale) {
		// Errors, such as no session yet, are logged, and the repaint still happens.
		try {
			ZoomControl control = zoomControl;
			MapSession session = mapSession;
			control.update(getProjection(session, session.getMapSource()), scale, mapSession.getLocation());
		} catch (Exception e) {
			AppLog.error("setScale", e);
		}
		repaint();
	}

	@Override
	public void showCoordinates(boolean visible) {
		infoPane.setCoordinatesVisible(visible);
	}

	public void hidePanel() {
		panelState.hide();
	}

	@Override
	public void showPanel(Panel panel) {
		postShowPanel(panel, null);
	}

	public void zoomIn() {
		mapSession.zoomIn();
	}

	@Override
	public void render(CanvasGraphics g) {
		paint(g);
	}

	public void initControlPanel() {
		if (MIDlet.platform.hasControlPanel()) {
			controlPanel.attach();
		}
	}

	@Override
	public void showBanner(TextLine[] lines, String title, ScreenState state) {
		MessageBanner banner = messageBanner;
		if (banner != null) {
			widgetGroup.remove(banner);
			messageBanner = null;
		}
		// Any earlier banner is always removed; a new one is added unless the state is dismissed
		// and not sticky, and each banner added is counted in the statistics.
		if (!state.isDismissed() || state.isSticky()) {
			(messageBanner = new MessageBanner(Font.getDefault(), lines, title, state.getDuration())).setDensity(MIDlet.platform.getScreenLayout().getDensity());
			widgetGroup.add(messageBanner);
			Statistics.get().bannersShown++;
		}
		repaint();
	}

	public void selectTrack(Track track) {
		ListPanel panel = trackPanel;
		if (panel != null) {
			panel.select(track);
		}
	}

	@Override
	public void showStatus(String text, int line, boolean highlight) {
		infoPane.setContent(text, line, highlight);
	}

	public boolean open2dMap() {
		// Outside forced-flat mode the 2D map for the current centre opens with the captured view;
		// when none is found or opening throws, the map list opens instead. In forced-flat mode
		// the flag is cleared and the session reloads. The result is always true.
		if (!mapSession.isForcedFlat()) {
			try {
				Location2 center = mapSession.getLocation();
				MapSession.MapType type = MapSession.MapType.MAP_TYPE_2D;
				MapDescriptor descriptor = getMapDescriptorForMapType(type, center);
				if (descriptor != null) {
					AppContext.getInstance().openMap(descriptor, mapSession.captureViewState(), type);
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			AppContext.getInstance().openMapList();
		} else {
			Display.forceFlat = false;
			mapSession.reload();
		}
		return true;
	}

	public boolean openMapType(MapSession.MapType type) {
		// A device that cannot show 3D gets forced-flat mode and a reload instead of any type
		// change, whatever type was asked for, and true is returned.
		if (!is3dPossibleForCurrentDevice()) {
			Display.forceFlat = true;
			Display.getMain().invalidate();
			mapSession.reload();
			return true;
		}
		boolean opened = false;
		Display.forceFlat = false;
		// Asking for the type already open changes nothing and still counts as success.
		if (type == mapSession.getMapType()) {
			return true;
		}
		MapDescriptor descriptor = getMapDescriptorForMapType(type, null);
		if (descriptor != null) {
			// A non-vector map that is neither available offline nor from an online source is not
			// opened; the user is told and false is returned.
			if (!descriptor.isAvailableOffline() && type != MapSession.MapType.MAP_TYPE_VT && !descriptor.getSource().isOnline()) {
				Dialogs.showInfo(StringTable.mapUnavailableTitle, StringTable.mapNotLoadedText);
			} else {
				opened = AppContext.getInstance().openMap(descriptor, mapSession.captureViewState(), type);
			}
		} else {
			Dialogs.showInfo(StringTable.mapUnavailableTitle, StringTable.noMapText);
		}
		return opened;
	}

	/**
	 * A press on a control (and any press while the touch controls are open) is the controls': they
	 * then get its tap. A press on the bare map goes to the map below.
	 */
	@Override
	public boolean onPointerPressed(int x, int y) {
		return touchControl.isEnabled() || menuButton.contains(x, y) || buttonBar.contains(x, y) || compass.contains(x, y)
				|| infoPane.contains(x, y) || zoomControl.hitTest(x, y) != 0 || widgetGroup.release(x, y)
				|| (actionOverlay.isEnabled() && actionOverlay.contains(x, y)) || (infoPanel != null && infoPanel.isEnabled() && infoPanel.contains(x, y));
	}

	@Override
	public boolean tap(int x, int y) {
		InfoPanel unlock = infoPanel;
		// The unlock panel, when shown, gets the tap before anything else.
		if (unlock != null && unlock.isEnabled() && unlock.tap(x, y)) {
			return true;
		}
		Track track = AppContext.getInstance().getTrack().getCurrentTrack();
		boolean panelVisible = isPanelVisible();
		boolean result = false;
		// While recording with a panel open, the tap is reported handled even when no control took
		// it.
		boolean recordingWithPanel = panelVisible && track != null && track.active;
		IdleTimer timer = autoHideTimer;
		// Until onShow has created the timer and a session exists, nothing is handled and false is
		// returned.
		if (timer != null && mapSession != null) {
			timer.reset();
			mapSession.onTap(x, y);
			// Activating the action overlay does not end handling, but a tap on the compass resets
			// rotation and returns at once.
			if (actionOverlay.isEnabled() && actionOverlay.contains(x, y)) {
				MIDlet.playClickSound();
				actionOverlay.activate();
			}
			if (compass.contains(x, y)) {
				MIDlet.playClickSound();
				mapSession.resetRotation();
				return true;
			}
			boolean consumed;
			// With the touch controls closed, widgets come first, then the menu button, which
			// opens both bar and controls, then the button bar, whose first tap only enables it,
			// then the zoom control, and last the info pane.
			if (!touchControl.isEnabled()) {
				if (!widgetGroup.tap(x, y)) {
					if (menuButton.contains(x, y)) {
						MIDlet.playClickSound();
						buttonBar.setEnabled(true);
						touchControl.setEnabled(true);
						handled = true;
						consumed = true;
					} else if (buttonBar.contains(x, y)) {
						if (!buttonBar.isEnabled()) {
							MIDlet.playClickSound();
							buttonBar.setEnabled(true);
							handled = true;
						} else {
							buttonBar.tap(x, y);
						}
						consumed = true;
					} else if (!infoPane.contains(x, y)) {
						// A negative hit zooms out and a positive one zooms in, run as an
						// AsyncAction; 0 means no zoom button was hit.
						int zoom = zoomControl.hitTest(x, y);
						MapSession session;
						if (zoom != 0 && (session = mapSession) != null && session.isOpen()) {
							MIDlet.playClickSound();
							new AsyncAction(StringTable.zoomingText) {
								@Override
								public void execute() {
									if (zoom < 0) {
										MapLayer.this.zoomOut();
									} else {
										MapLayer.this.zoomIn();
									}
								}
							}.start();
							consumed = true;
						} else {
							buttonBar.isEnabled();
							consumed = false;
						}
					} else {
						// a second tap on the info pane within 1.5 s centres the map on the position
						long currentTimeMillis = System.currentTimeMillis();
						if (currentTimeMillis - this.lastInfoTapTime < 1500L) {
							setCenterOnPosition(true);
							this.lastInfoTapTime = 0L;
						} else {
							MIDlet.playClickSound();
							this.lastInfoTapTime = currentTimeMillis;
							// Satellites are shown when the count is 0 or more, else the accuracy
							// when it is 0 or more; 7 satellites give a line reading the label and
							// 7. With a tile while tracking its location is shown at once;
							// otherwise the map centre goes to an ElevationTask, which shows it
							// when the lookup ends.
							LocationFix fix = infoPane.getSelectedTile();
							String details;
							if (fix != null) {
								if (fix.getSatellites() >= 0) {
									details = "\n" + StringTable.satellitesLabel + " " + fix.getSatellites();
								} else if (fix.getAccuracy() >= 0.0F) {
									details = "\n" + StringTable.accuracyLabel + " " + fix.getAccuracy() + " m";
								} else {
									details = null;
								}
							} else {
								details = null;
							}
							Location2 location;
							if (fix != null) {
								MapSession fixSession = mapSession;
								if (fixSession == null || fixSession.isTrackingPosition()) {
									location = fix.getLocation();
									if (location != null) {
										Address address = fix.getAddress();
										String addressText = address != null ? address.format() : "";
										Dialogs.showInfo(StringTable.positionInfoLabel, CoordinateFormat.formatPosition(location) + (details != null ? details : "") + addressText);
									}
								} else {
									location = null;
								}
							} else {
								location = null;
							}
							MapSession centerSession = mapSession;
							if (centerSession != null && location == null) {
								Location2 center = centerSession.getLocation();
								if (details == null) {
									details = "";
								}
								if (center != null) {
									TaskRunner.execute(new ElevationTask(this, center, details));
								}
							}
						}
						consumed = true;
					}
				} else {
					consumed = true;
				}
			} else {
				// With the touch controls open, a tap on the enabled bar uses an item and closes
				// the controls; any tap outside the bar goes to the controls.
				if (buttonBar.contains(x, y)) {
					MIDlet.playClickSound();
					if (buttonBar.isEnabled()) {
						buttonBar.tap(x, y);
						touchControl.setEnabled(false);
					} else {
						buttonBar.setEnabled(true);
						handled = true;
					}
				} else {
					touchControl.tap(x, y);
				}
				consumed = true;
			}
			if (!consumed) {
				touchControl.setEnabled(false);
				if (infoPane.hasLines(1)) {
					infoPane.setText(null, 1);
				}
			}
			updateKeyLabels();
			repaint();
			if (consumed || recordingWithPanel) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public void locationUpdated(LocationProvider provider, LocationFix fix) {
		if (provider != null) {
			int state = provider.getState();
			boolean changed = infoPane.update(provider, state, fix);
			// States 1 and 4 keep the fix's position and any other state forgets it. With those
			// states the overlays and track view follow only while the session tracks the
			// position, and the off-track check runs; an invisible layer stops there, before the
			// session sees the fix.
			if (state != 1 && state != 4) {
				lastPosition = null;
			} else {
				if (fix != null) {
					lastPosition = fix.getLocation();
				}
				if (mapSession.isTrackingPosition()) {
					OverlayManager.getInstance().updateFix(fix);
					TrackView view = trackView;
					if (view != null) {
						view.setPos(lastPosition);
					}
				}
				checkTrackDeviation(fix);
				if (!isVisible()) {
					return;
				}
			}
			mapSession.onLocationUpdate(provider, fix);
			// Repaints only when the info pane reported a change.
			if (changed) {
				repaint();
			}
		}
	}

	@Override
	public void showArea(AreaPopup popup) {
		// A null popup hides the panel at once; any other popup is shown on the UI thread.
		if (popup != null) {
			DisplayController.instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MapLayer.this.showAreaPopup(popup);
				}
			});
		} else {
			panelState.hide();
		}
	}

	public void postShowPanel(Panel panel, Popup popup) {
		// Set at once on the calling thread, before the panel is shown on the UI thread, so a
		// restorePanel in between leaves the old state alone.
		panelRequested = true;
		DisplayController.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MapLayer.this.doShowPanel(panel, popup);
			}
		});
	}

	public void setCenterOnPosition(boolean center) {
		mapSession.setFollowing(center);
	}

	@Override
	public void positionChanged(Location2 position) {
		positionSubject.publish(position);
		TrackView view = trackView;
		if (view != null) {
			view.setPos(position);
		}
		// The elevation is set on the position object itself before the overlays get it; errors
		// are only printed.
		AppMain.execute(new Runnable() {
			@Override
			public void run() {
				try {
					ElevationProvider provider = Elevation.getInstance();
					Location2 location = position;
					if (location != null) {
						location.setElevation(provider.getElevation(location, false));
						OverlayManager.getInstance().updatePosition(position);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// The info pane follows the position only while it shows the position on top.
		if (infoPane.isPosOnTop()) {
			infoPane.setFocusItem(position);
			repaint();
		}
	}

	@Override
	public boolean progress(int percent, Job job) {
		MapSession session = mapSession;
		if (session != null && session.isOpen()) {
			if (percent < 100 && percent != 0) {
				if (percent < 0) {
					infoPane.setText(StringTable.progressText + "...", 1);
				} else {
					infoPane.setText(StringTable.progressText + "(" + percent + "%)", 1);
				}
			} else {
				progressActive = true;
				keepProgressMessage = false;
				if (hideThread == null) {
					// clears the progress text once no further update came in for 1.5 s
					(hideThread = new Thread() {
						@Override
						public void run() {
							while (MapLayer.this.progressActive) {
								MapLayer.this.progressActive = false;
								try {
									Thread.sleep(1500L);
								} catch (Exception e) {}
							}
							if (!MapLayer.this.keepProgressMessage) {
								MapLayer.this.infoPane.setText(null, 1);
							}
							MapLayer.this.hideThread = null;
						}
					}).start();
				}
			}
		}
		return false;
	}

	public void checkTrackDeviation(LocationFix fix) {
		Track track = AppContext.getInstance().getTrack().getCurrentTrack();
		if (track != null && !track.isClosed() && fix != null) {
			int quality = fix.getQuality();
			Location2 location = fix.getLocation();
			Location2 nearest = track.nearestPoint(location);
			double distance;
			if (nearest != null) {
				distance = nearest.distanceTo(location);
			} else {
				// With no nearest point the distance is taken as 1 m.
				distance = 1.0;
			}
			// The track is marked left above errorDistance and marked rejoined only below half of
			// it; with 100 m, 120 m marks it left and it clears under 50 m. The tone on leaving
			// needs sound on, fix quality above 2 and a distance under 1,000,000 m.
			if (!track.offTrack.get() && distance > errorDistance) {
				track.offTrack.set(true);
				if (distance < 1E06 && MapSettings.isSoundEnabled() && quality > 2) {
					MIDlet.playTone();
				}
			} else if (track.offTrack.get() && distance < errorDistance / 2) {
				track.offTrack.set(false);
			}
		}
	}

	public void updateRouteMode(boolean finished) {
		if (finished) {
			infoPane.setRouteMode(false);
		} else {
			NavBrowser.current.cancelRoute();
			infoPane.setRouteMode(true);
		}
		AppContext.getInstance().getMenu().refresh();
	}

	@Override
	public String[] getMenuLabels(int menu) {
		return infoPane.getLines(menu);
	}

	public void updateKeyLabels() {
		// Soft keys are off only while the touch controls are open and cover the map.
		Display.getInstance().setSoftKeysEnabled(!touchControl.isEnabled() || !touchControl.coversMap());
	}

	@Override
	public boolean back() {
		// Returns true when the press closed something: a panel or the touch controls.
		boolean panelVisible = isPanelVisible();
		boolean result = true;
		boolean closed;
		if (panelVisible) {
			hidePanel();
			closed = true;
		} else {
			closed = false;
		}
		if (touchControl.isEnabled()) {
			touchControl.setEnabled(false);
			repaint();
		} else {
			result = closed;
		}
		return result;
	}

	@Override
	public void toggleRecording() {
		// A restricted licence only gets a warning; otherwise recording starts without a current
		// track and stops with one.
		if (AppContext.getInstance().getLicense().getFeatures().isTrackingRestricted()) {
			Dialogs.showWarning(StringTable.hintLabel, StringTable.trackingUnavailableText);
		} else if (AppContext.getInstance().getTrack().getCurrentTrack() == null) {
			AppContext.getInstance().getTrack().startRecording();
		} else {
			AppContext.getInstance().getTrack().stopRecording();
		}
	}

	@Override
	public boolean release(int x, int y) {
		infoPane.setFocusItem(mapSession.getLocation());
		// The release that follows a tap which set handled is swallowed once and clears the flag.
		boolean wasHandled = handled;
		boolean result = false;
		if (!wasHandled) {
			boolean enabled = buttonBar.isEnabled();
			result = true;
			if (enabled && buttonBar.release(x, y)) {
				buttonBar.setEnabled(true);
			}
			// The touch panel gets the release only when neither the widgets nor the bar take it,
			// with the press start taken from pointer.
			if (!widgetGroup.release(x, y) && !buttonBar.release(x, y)) {
				TouchHandler handler = touchControl;
				PointerState pointer = this.pointer;
				result = handler.release(x, y, pointer.startX, pointer.startY);
			}
			updateKeyLabels();
			repaint();
		} else {
			handled = false;
		}
		return result;
	}

	@Override
	public void disposeNavigator() {
		LayerSwitchPane pane = navigator;
		if (pane != null) {
			pane.dispose();
		}
		navigator = null;
	}

	@Override
	public void panelClosed() {
		panelRequested = false;
	}

	@Override
	public boolean drag(int x, int y) {
		// Returns false when the bar is disabled, or when the drag is more than 50 pixels from its
		// start and the touch panel rejects it; otherwise it reports whether the point is over the
		// bar.
		PointerState pointer = this.pointer;
		// 2500 is the squared drag threshold (50 pixels)
		if (50 < MathUtils.distance(pointer.startX, pointer.startY, x, y) && !touchControl.drag(x, y) || !buttonBar.isEnabled()) {
			return false;
		}
		return buttonBar.contains(x, y);
	}

	@Override
	public void mapChanged(MapSession session, boolean reload) {
		BaseMap map = session.getMapSource();
		// Reporting 0 starts the delayed clearing of any progress text.
		progress(0, null);
		if (mapSession == session && lastMap == map && !reload) {
			return;
		}
		mapSession = session;
		session.setTopInset(buttonBar.getBarHeight());
		if (map != null) {
			zoomControl.update(getProjection(session, map), getScale(), mapSession.getLocation());
			BaseMap descriptor;
			if (map instanceof MapDescriptor) {
				descriptor = (MapDescriptor) map;
			} else {
				descriptor = null;
			}
			// For a descriptor outside a reload, a map with neither flag 4 nor flag 0x10 detaches
			// this layer from task progress and orientation; any other attaches both.
			if (descriptor != null && !reload) {
				OrientationSensor.setListener(this);
				int flags = descriptor.flags;
				if ((flags & 4) == 0 && (flags & 0x10) == 0) {
					if (TaskManager.instance != null) {
						TaskManager.getInstance().setListener(null);
					}
					OrientationSensor.setListener(null);
				} else {
					TaskManager.getInstance().setListener(this);
					OrientationSensor.setListener(this);
				}
			}
			// Only a change outside a reload runs the mode set-up for the session's map type; a
			// reload keeps the buttons as they are.
			if (!reload) {
				MapSession.MapType type = session.getMapType();
				if (type == MapSession.MapType.MAP_TYPE_3D) {
					setup3dMode();
				} else if (type == MapSession.MapType.MAP_TYPE_VT) {
					setupVectorMode();
				} else {
					setup2dMode();
				}
			}
			lastMap = map;
			// Every handled change with a map rebuilds or clears the unlock panel for that map.
			showInfoPanel(map);
			repaint();
		}
	}

	@Override
	public void onShow() {
		super.onShow();
		TimerThread timers = TimerThread.instance;
		if (timers != null) {
			timers.setOwner(self);
		}
		// Created once, on the first show; on expiry it closes the touch controls and restarts
		// itself, so it keeps running.
		if (autoHideTimer == null && touchControl != null) {
			// hides the touch controls after a period without input
			IdleTimer timer = autoHideTimer = new IdleTimer(16) {
				@Override
				public void onExpire() {
					if (MapLayer.this.touchControl.isEnabled()) {
						MapLayer.this.touchControl.setEnabled(false);
						MapLayer.this.repaint();
					}
					restart();
				}

				@Override
				public String toString() {
					return "autoHide - " + super.toString();
				}
			};
			TimerThread.instance.add(timer);
		}
		Displayable displayable = trackPanel;
		if (displayable != null) {
			displayable.activate();
		}
	}

	@Override
	public String toString() {
		return "GuiLayer " + mapSession;
	}

	public int getScale() {
		MapSession session = mapSession;
		return session != null ? session.getZoomFactor() : 1;
	}

	@Override
	public void setStatusText(String text, int line) {
		infoPane.setText(text, line);
	}

	public void zoomOut() {
		mapSession.zoomOut();
	}

	public abstract void loadMapList(Callback<MapListPanel> callback);

	@Override
	public int getLayerZPosition() {
		return 2;
	}

	@Override
	public void scrollTo(int offset) {}

	@Override
	public int getScrollOffset() {
		return 0;
	}

	// ---- what the map layer tells its controls

	/** Opens the place search for the text (of a category, on the map only or anywhere). */
	@Override
	public void search(String text, int category, boolean onMap) {
		AppContext.getInstance().openSearch();
	}

	/** The map's rotation: the compass needle turns with it. */
	@Override
	public void setCompassAngle(int angle) {
		compass.setAngle(angle);
		repaint();
	}

	/** The position button shows centred (flag 2) while the map follows, unless heading up. */
	@Override
	public void setTrackingMode(boolean tracking) {
		if (tracking) {
			if (!posButton.hasFlag(64)) {
				posButton.setFlag(2);
			}
		} else {
			posButton.clearFlag(2);
			posButton.clearFlag(64);
		}
		repaint();
	}

	@Override
	public boolean hasOwnTrack() {
		Track track = AppContext.getInstance().getTrack().getCurrentTrack();
		return track != null && track.active;
	}

	@Override
	public void setZoom(int zoom) {
		zoomControl.setZoom(zoom);
		repaint();
	}

	/** Draws the controls again. */
	@Override
	public void refresh() {
		repaint();
	}

	// ---- the unlock panel (store)

	/** The panel that offers the store's products for a locked map, or null. */
	private InfoPanel infoPanel;

	/**
	 * A map the map model reports blocked (its atlas holds no licence) gets the unlock panel, which
	 * offers the store's products sold under the atlas's product ids. Unless the atlas disables its
	 * demo, the map is shown in demo mode: the panel is the small demo button, and the time the
	 * demo has run since the map opened is what it shows.
	 */
	private void showInfoPanel(BaseMap map) {
		// Cleared first, so a map that is not blocked leaves no unlock panel.
		infoPanel = null;
		if (!map.isBlocked(null)) {
			return;
		}
		String[] ids = map instanceof MapGroup ? ((MapGroup) map).getProductIds() : null;
		// One filter per product id, built from the trimmed id's bytes in the default charset; a
		// map that is no MapGroup gets an empty filter list.
		LicenseFilter[] filters = new LicenseFilter[ids == null ? 0 : ids.length];
		for (int i = 0; i < filters.length; i++) {
			filters[i] = new LicenseFilter(ids[i].trim().getBytes());
		}
		ValueSupplier<Long> demo = null;
		if (!map.isDemoDisabled()) {
			// The start is taken when the panel is built, so the demo time counts from this
			// mapChanged; 90,000 ms later the supplier returns 90000.
			final long start = System.currentTimeMillis();
			demo = new ValueSupplier<Long>() {
				@Override
				public Long getValue() {
					return System.currentTimeMillis() - start;
				}
			};
		}
		InfoPanel panel = new InfoPanel(LicenseCatalog.getInstance(), filters, map.getDisplayName(), demo);
		// Laid out at once with the layer's size; doLayout lays it out again when the size
		// changes.
		panel.layout(getWidth(), getHeight());
		infoPanel = panel;
	}
}
