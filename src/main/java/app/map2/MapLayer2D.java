/*
 * Shows a 2D tile map as an abstract UI layer and keeps its canvas, its track, route and POI
 * overlays and a progress logo in step with map loads, input gestures and location fixes. Loads go
 * through loadMapLocked into loadMap, which resets any open map, picks the start position and
 * zoom, and creates the canvas and overlays on the first load. The lockWasEnabled flag marks the
 * layer as closed: resetMap and dispose set it, and only the end of a load clears it. Most input
 * and paint paths return early while it is set. Location updates, resets and track changes share
 * pendingSyncCount and wait on this object's monitor, so a reset or track change waits until a
 * running update has finished. Subclasses provide showControls.
 */
package app.map2;

import app.account.DeviceInfo;
import platform.common.geo.GeoBounds;
import core.lib.location.LocationFix;
import core.lib.location.LocationProvider;
import app.boundary.Location2;
import app.core.AffineMatrix;
import app.core.Settings;
import app.core.AsyncAction;
import app.debug.FrameTimer;
import app.events.LocationEvent;
import app.fileio.FileTask;
import app.gesture.TapDetector;
import app.places.MapSettings;
import app.places.PlaceEntry;
import app.places.SettingsStore;
import core.shared.poi.Poi;
import app.places.PlaceState;
import app.restaurant.core.AppLog;
import app.restaurant.core.StringUtils;
import app.screen.ScreenLock;
import app.restaurant.tracklog.Track;
import app.restaurant.tracklog.TrackPoint;
import app.trackdata.TrackUtils;
import app.tracks.TrackSet;
import app.ui.Bitmap2;
import app.ui.CanvasGraphics;
import app.ui3.AppMain;
import app.ui3.Dialogs;
import app.ui3.Layer;
import app.ui3.Transition;
import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.TransformGraphics;
import fendelor.apps.common.AppContext;
import fendelor.apps.common.Gui;
import fendelor.apps.common.UiEvent;
import fendelor.map.descriptor.BaseMap;
import fendelor.map.descriptor.MapDescriptor;
import fendelor.map.descriptor.MapGroup;

import java.util.Timer;
import java.util.TimerTask;

public abstract class MapLayer2D extends Layer implements MapSession, MapFrame {
    /**
     * A task on the layer's shared Timer, scheduled as soon as it is built. A ZOOM_TO_FIT task
     * runs once. Any other direction with a non-zero period repeats, and each run scrolls the
     * canvas in that direction. A TimerTask can be scheduled only once, so every zoom gesture
     * needs a new instance.
     */
    private class ZoomTimerTask extends TimerTask {
        int direction;
        /**
         * fired turns true on the first run; cancelZoomTimerIfRunning returns it, so a release
         * after a long hold counts as a zoom and not as a drag.
         */
        boolean fired, repeat;

        public ZoomTimerTask(int direction, int delay, int period) {
            schedule(direction, delay, period);
        }

        private void schedule(int direction, int delay, int period) {
            this.direction = direction;
            this.repeat = direction != ZOOM_TO_FIT && period != 0;
            if (direction != ZOOM_TO_FIT && period != 0) {
                // Timer.schedule(task, delay, period) runs with a fixed delay. For example,
                // scheduleZoomTimerDelay(dir, 750) first fires after 750 ms and then about every
                // 25 ms.
                MapLayer2D.this.timer.schedule(this, delay, period);
            } else {
                MapLayer2D.this.timer.schedule(this, delay);
            }
        }

        @Override
        public void run() {
            fired = true;
            // A one-shot ZOOM_TO_FIT run turns following on, but only when the map does not
            // already follow and auto follow is enabled in the app context.
            if (direction == ZOOM_TO_FIT) {
                if (!MapLayer2D.this.zoomControl.isFollowMode() && AppContext.getInstance().isAutoFollowEnabled()) {
                    setFollowing(true);
                }
            } else {
                // On any other direction the first thing a tick does is leave follow mode; only
                // ticks that find the map not following scroll it.
                if ((MapLayer2D.this.zoomControl.isFollowMode())) {
                    setFollowing(false);
                } else {
                    // repeat is set when the task is scheduled with a period, so only a repeating
                    // task steps the zoom.
                    if (repeat && !MapLayer2D.this.lockWasEnabled && !MapLayer2D.this.canvas.isRendering() && !isPointerDown()) {
                        // The scroll is skipped while the layer is closed, while the canvas is
                        // still rendering and while a pointer is down, so ticks never pile up on a
                        // busy view.
                        MapLayer2D.this.canvas.scrollBy(direction, -1, 12);
                    }
                }
            }
        }
    }
    /**
     * Holds this layer, so anonymous transitions and logo callbacks can call its paint and
     * addTransition.
     */
    private final MapLayer2D self;
    protected MapView canvas;
    protected boolean followingTrack;
    private boolean hidden;
    private boolean suppressRotation;
    private boolean ignoreEvents;
    protected Location2 lastTrackedPoint;
    protected BaseMap currentMapSource;
    protected MapDescriptor currentMap;

    private boolean syncing;
    private boolean pendingRefresh;
    private boolean touchActive;
    protected TrackRenderer routeLayer;
    protected PoiDrawingPane navigationLayer;
    protected TrackLayer trackLayer;
    private MapPanel mapPanel;
    private boolean screenLockWasOn;
    /**
     * Starts true, so the layer counts as closed until the first load finishes. resetMap and
     * dispose set it again, and isOpen, paint and most pointer handlers check it first.
     */
    private boolean lockWasEnabled = true;
    private boolean redrawing;

    /**
     * Counts location updates in progress, on devices that are not low-end only. resetMap and
     * setTrackInternal wait on this object until it reaches zero.
     */
    private int pendingSyncCount = 0;

    private boolean animating;
    private boolean followHintShown;
    /**
     * rotationAngle is the drawn map rotation in degrees; lastRotationAngle is the angle the two
     * matrices were last built for.
     */
    private int rotationAngle;
    private int lastRotationAngle;

    /**
     * Holds MapSettings.rotationMode, stored when a release ends follow mode; applyCompassState
     * restores the rotation mode from it when it is 1 and then sets it back to 0.
     */
    private int densityFactor;

    private TrackSet trackSet;
    /**
     * Set by skipNextRotation; the next paint without the compass draws the map unrotated once and
     * clears it.
     */
    private boolean skipRotationOnce;
    protected boolean touchDragging = false;
    /**
     * Only handed to each new search panel; nothing in this class changes it.
     */
    private float scale = 1.0f;
    private int lastState;
    /**
     * Used three ways: as the one-shot direction of a ZoomTimerTask, as the key command
     * onKeyPressed routes to track editing, and as the exclusive upper limit of the overzoom
     * factor in zoomByStep.
     */
    private final static int ZOOM_TO_FIT = 8;
    private final int[] lastTouchPoint = new int[2];
    /**
     * -1 means no rotation animation runs; any other value is the angle animateRotation is
     * drawing, and paint uses it instead of rotationAngle.
     */
    private float targetRotation = -1;
    /**
     * -1 when no heading is known; otherwise paint sets it from the visible track's heading, and
     * the next frame feeds it to MapSettings.smoothRotation.
     */
    private int headingAngle = -1;
    /**
     * A power of two taken from the map group's big scale. setZoom multiplies by it and
     * getScaleLevel divides by it. For example, big scale 2 gives a zoomStep of 4, setZoom(2) sets
     * canvas zoom 8, and getScaleLevel then returns 8 / 4 = 2.
     */
    private int zoomStep = 1;
    /**
     * Turns screen points into map-view points about the screen center; updateRotation rebuilds
     * both matrices when the angle changes.
     */
    private final AffineMatrix rotationMatrix = new AffineMatrix();
    private final AffineMatrix inverseRotationMatrix = new AffineMatrix();
    private final TouchGestures gestureDetector = new TouchGestures(this);
    public Object layerTag = new Object();

    /**
     * Derives the route layer's enabled state from the "auto track mode" and "gps deactivate
     * background" settings. Mode 0 turns it off. Mode 1 turns it on when the route has points, or
     * when no track is shown and background GPS is not deactivated; for example, no route plus a
     * shown track gives false. Mode 2 turns it on unless background GPS is deactivated. Any other
     * mode, or an exception while reading settings, leaves it on.
     */
    private void updateTrackEnabled() {
        if(routeLayer==null) return;
        boolean u=true;
        try {
            boolean hintergrund=Settings.getInstance().getBoolean("gps deactivate background", false);
            int mode=Settings.getInstance().getInt("auto track mode");
            switch(mode) {
                case 0:u=false;break;
                case 1:
                    boolean route=routeLayer!=null&&routeLayer.getTrack()!=null&&(routeLayer.getTrack().hasPoints());
                    boolean track=trackLayer!=null&&(trackLayer.getTrack()!=null);
                    u=route||(!track&&!hintergrund);
                    break;
                case 2:u=!hintergrund;
            }

        } catch (Exception e) {
        }
        routeLayer.setEnabled(u);

    }


    protected Timer timer;
    protected ZoomTimerTask zoomTask;
    protected ProgressLogo progressLogo;
    protected CompassControl compassControl;
    protected ZoomControl zoomControl;
    /**
     * Handed to the progress logo as its done callback: once a zoom or pinch picture finishes, the
     * logo is hidden and the real map is painted again.
     */
    Runnable redrawTask = new Runnable() {
        @Override
        public void run() {
            if (progressLogo.isEnabled()) {
                progressLogo.setEnabled(false);
            }
            repaint();
        }
    };

    private final Gui trackListener;
    /**
     * Binds the zoom control's callbacks to this layer, the app context and MapSettings; the
     * constructor creates the control after the compass, which several callbacks read.
     */
    private ZoomControl createZoomControl() {
        return new ZoomControl() {
            @Override
            protected void onActivate() {
                // Posts the last known GPS location as a LocationEvent so a position is shown
                // right away on activation; nothing is posted while no location is known.
                String dummyEvent = StringTable.LOCATION_REQUEST;
                Location2 location = AppContext.getInstance().getGps().getLastLocation();
                if (location != null) {
                    AppContext.getInstance().getEventBus().post(new LocationEvent(dummyEvent, location));
                }
            }

            @Override
            protected void registerListener(PlaceEntry entry) {
                AppContext.getInstance().getPlaceListeners().add(entry);
            }

            @Override
            protected boolean isFollowing() {
                return MapLayer2D.this.isFollowing();
            }

            @Override
            protected boolean canUseTrack() {
                return MapLayer2D.this.isTrackAvailable();
            }

            @Override
            protected boolean isAutoCenter() {
                return MapSettings.isAutoCenter();
            }

            @Override
            protected boolean isCompassOn() {
                return MapLayer2D.this.compassControl.isEnabled();
            }

            @Override
            protected boolean isNavigating() {
                return MapLayer2D.this.isTrackEditing();
            }

            @Override
            protected void unregisterListener(PlaceEntry entry) {
                AppContext.getInstance().getPlaceListeners().remove(entry);
            }

            @Override
            protected void applyAutoCenter(boolean flag) {
                MapSettings.setAutoCenter(flag);
                // Enabling auto center also clears MapState flag 2 and sets flag 64; disabling
                // leaves the flags as they are.
                if (flag) {
                    MapState.flags.clear(2);
                    MapState.flags.set(64);
                }
            }

            @Override
            protected void applyCompass(boolean on) {
                // The previous state is read before the change, so applyCompassState can tell a
                // switch on from a switch off.
                boolean wasEnabled = isCompassOn();
                MapLayer2D.this.compassControl.setEnabled(on);
                MapLayer2D.this.applyCompassState(wasEnabled, on);
            }

            @Override
            protected void setCompassVisible(boolean visible) {
                MapLayer2D.this.compassControl.setLabelVisible(visible);
            }

            @Override
            protected void setCompassRotation(int angle) {
                MapLayer2D.this.compassControl.setRotation(angle);
            }

            @Override
            protected void resetFrame() {
                FrameTimer.reset();
            }
        };
    }

    /**
     * The size comes from the layer unless MapView2 holds a positive preferred size, and the
     * density bucket is computed from that final size. The canvas and overlays are not built here;
     * the first load creates them.
     */
    public MapLayer2D(final Gui trackListner) {
        self = this;
        this.initDefaults();
        this.trackListener = trackListner;
        timer = new Timer();
        int height = getHeight();
        int width = getWidth();

        height = MapView2.preferredHeight > 0 ? MapView2.preferredHeight : height;
        width = MapView2.preferredWidth > 0 ? MapView2.preferredWidth : width;
        MapView2.resize(width, height, null);
        MapView.setDensity(DeviceInfo.instance.screenDensityBucket(width, height));

        // The logo's transitions are queued on this layer, so zoom pictures animate in the layer's
        // own transition loop.
        this.progressLogo = new ProgressLogo("l_logo.png", null, width, height) {
            @Override
            public void onTransition(Transition u) {
                MapLayer2D.this.self.addTransition(u);
            }
        };
        this.compassControl = new CompassControl(this);

        this.zoomControl = createZoomControl();
        PlaceState.setRotationEnabled(false);
    }

    /**
     * Opens the search panel, whose callbacks forward filtering to the listener and open the route
     * or track dialog. Closing it sets the panel to null, which restores the screen lock.
     */
    private void showSearchDialog(final boolean zoom) {
        MapPanel p = new MapPanel(this, zoom) {
            @Override
            public void onFilter(String filter) {
                MapLayer2D.this.trackListener.search(filter, -1, false);
            }

            @Override
            public void onRouteSelected() {
                MapLayer2D.this.showRouteDialog();
            }

            @Override
            public void onTrackSelected() {
                MapLayer2D.this.showTrackDialog();
            }

            @Override
            public void onClose() {
                MapLayer2D.this.setMapPanel(null);
            }

        };
        setMapPanel(p);
    }

    /**
     * Returns distance per screen pixel at the current center: the center is projected to a pixel,
     * a point one screen width to the right is turned back into a coordinate, and the distance
     * between them is divided by the width. For example, a distance of 960 across 480 pixels gives
     * 2.0. It returns 0 without a map or center, or when that point has no coordinate.
     */
    private float getTrackZoomFactor() {
        if (currentMap == null) return 0;
        Location2 p = getLocation();
        if (p == null) return 0f;
        int[] xy1 = currentMap.getMapData().projection.toPixel(p);
        Location2 p2 = currentMap.toCoordinate(xy1[0] + getWidth(), xy1[1]);
        if (p2 == null) return 0f;
        double dist = p.distanceTo(p2);
        return (float) dist / (float) getWidth();

    }

    /**
     * Returns null while the layer is closed or without a location; onLocationUpdate treats a
     * non-null result as a fix that lies on the map.
     */
    private int[] getTileIndexes(Location2 loc) {
        return (lockWasEnabled || loc == null ? null : currentMap.coordinateToXy(loc));
    }

    /**
     * The redrawing flag drops a nested call made on the same thread while repaint or
     * notifyChanged is still running.
     */
    private void redrawOnce() {
        if (!redrawing) {
            redrawing = true;
            this.repaint();
            this.notifyChanged();
            redrawing = false;
        }
    }

    /**
     * Called when a fling ends, so each overlay refreshes its view after the scrolling.
     */
    private void releaseLayers() {
        MapView2.refreshView(navigationLayer);
        MapView2.refreshView(routeLayer);
        MapView2.refreshView(trackLayer);

    }

    /**
     * Keeps the listener's compass and the POI layer's heading at the same angle.
     */
    private void setCompassAngle(int angle) {
        trackListener.setCompassAngle(angle);
        if (navigationLayer != null) {
            navigationLayer.setHeading(angle);
        }
    }

    /**
     * Runs loadMap only if no other load or drag holds the touch flag. The previous value of the
     * flag tells the two cases apart. Only the call that claimed the flag clears it again.
     */
    private boolean loadMapLocked(boolean animate, BaseMap map, Location2 center, int zoom) {
        // setTouchActiveInternal returns the previous flag, so true means another load or a drag
        // holds it, and the call returns false without loading.
        boolean claimed = false;
        try {
            if (setTouchActiveInternal(true)) {
                return false;
            }
            claimed = true;
            return loadMap(animate, map, center, zoom);
        } finally {
            if (claimed) {
                setTouchActiveInternal(false);
            }
        }
    }

    /* Loads the given map (or map group level), optionally animating the change, and positions the view. */
    private boolean loadMap(boolean animate, BaseMap map, Location2 center, int zoom) {
        // Three cases: a MapDescriptor is loaded as it is and the current source is kept; a
        // MapGroup becomes the new source, its current level is loaded and zoomStep is taken from
        // its big scale; anything else leaves the descriptor null and keeps the source.
        BaseMap source = map;
        progressLogo.setLabel(null, null);
        boolean wasFollowing = followingTrack;
        BaseMap previousSource = currentMapSource;
        MapDescriptor descriptor;
        boolean sameSource;
        if (map instanceof MapDescriptor) {
            descriptor = (MapDescriptor) map;
            source = previousSource;
            sameSource = false;
        } else if (map instanceof MapGroup) {
            int shift = map.getBigScale();
            // For example, big scale 3 gives 1 << 3 = 8; big scale 0 or less gives 1.
            zoomStep = shift >= 1 ? 1 << shift : 1;
            // sameSource lets a reload of the same group keep the following state; it is restored
            // after the reset.
            sameSource = currentMapSource != null && map.equals(currentMapSource);
            descriptor = map.currentDescriptor();
        } else {
            descriptor = null;
            source = previousSource;
            sameSource = false;
        }
        progressLogo.setZoomStep(zoomStep);
        if (center instanceof TrackPoint) {
            TrackUtils.project((TrackPoint) center, descriptor, new int[2]);
        }
        // An animated load of the map already shown, with the same content key, does not reload.
        // It only recenters when the center lies on the map, stops the logo and returns false.
        if (animate && descriptor.equals(currentMap) && descriptor.getContentKey().equals(currentMap.getContentKey())) {
            if (center != null && descriptor.containsPoint(center)) {
                if (navigationLayer != null) {
                    navigationLayer.invalidate();
                }
                canvas.centerOn(center);
            }
            progressLogo.setEnabled(false);
            progressLogo.setSpinning(false);
            TileMapView.flushRequests();
            return false;
        }
        Bitmap2 snapshot;
        // A load without animation drops following and tells the zoom control. An animated load
        // takes a picture of the current view only when the scale changes by more than 30 percent
        // and the logo is idle. For example, a ratio of 2.0 animates a zoom from 1.0 to 2.0, while
        // 1.1 switches without a picture.
        if (!animate) {
            followingTrack = false;
            zoomControl.onLoadMap(animate);
            snapshot = null;
        } else if (progressLogo.progress != null) {
            float ratio = (float) currentMap.scaleRatio(descriptor);
            if ((ratio > 1.3F || ratio < 0.7F) && !progressLogo.isEnabled() && !progressLogo.busy) {
                // The picture uses the rotation paint would draw: the smoothed heading when
                // following a rotated map, otherwise rotationAngle.
                snapshot = canvas.renderToImage(1, zoomControl.isFollowMode() && isRotated() ? MapSettings.smoothRotation(30, rotationAngle, headingAngle) : rotationAngle, false, progressLogo.progress.indices, false);
                if (snapshot != null) {
                    canvas.checkTiles = true;
                    progressLogo.busy = true;
                    progressLogo.setOnDone(redrawTask);
                    progressLogo.startZoom(snapshot, 1.0F, ratio);
                    progressLogo.setEnabled(true);
                } else {
                    // Without a picture the logo shows its waiting state instead of a zoom.
                    progressLogo.setWaiting(true);
                    progressLogo.setSpinning(false);
                    repaint();
                }
            } else {
                snapshot = null;
            }
        } else {
            snapshot = null;
        }
        // An open map is reset first; partly equals animate, and tracks are reset unless the
        // selected track node also lies on the new map.
        if (!lockWasEnabled) {
            if (trackLayer != null) {
                TrackPoint node = trackLayer.getSelectedNode();
                resetMap(animate, node == null || !descriptor.containsPoint(node));
            } else {
                resetMap(animate, true);
            }
        }
        // Set after resetMap, which clears currentMap; a null source keeps the previous source.
        currentMap = descriptor;
        if (source != null) {
            currentMapSource = source;
        }
        if (sameSource) {
            followingTrack = wasFollowing;
        }
        MapDescriptor.MapInfo info = descriptor.getMapData();
        MapGroup group;
        if (currentMapSource instanceof MapGroup) {
            group = (MapGroup) currentMapSource;
            // The logo label adds the group's current level label when the source is a group.
            progressLogo.setLabel("map.svg", info.name + " " + group.getCurrentLabel());
        } else {
            progressLogo.setLabel("map.svg", info.name);
            group = null;
        }
        // Without a zoom picture the logo is shown while the map loads.
        if (snapshot == null) {
            progressLogo.setEnabled(true);
            repaint();
        }
        MapView view = canvas;
        // The first load creates the canvas and all three overlays. Later loads reuse the canvas
        // and keep the current orientation only in follow mode; otherwise rotation goes back to 0.
        if (view == null) {
            view = createCanvas(descriptor);
            canvas = view;
            trackLayer = new TrackLayer(this, view, MapStyle.trackColors) {
                @Override
                public void onNodeReached() {
                    // Reaching a node updates the shared track set with that node's position.
                    MapLayer2D.this.getTrackSet().update(getSelectedNode().getPosition());
                }

                @Override
                public void setLive(boolean live) {
                    // A live track switches auto position on, and the zoom control learns whether
                    // a track is shown live.
                    super.setLive(live);
                    if (live) {
                        setAutoPosition(true);
                    }
                    MapLayer2D.this.zoomControl.onTrackShown(live);
                }
            };
            routeLayer = new TrackRenderer(this, view, MapStyle.routeColors);
            updateTrackEnabled();
            navigationLayer = new PoiDrawingPane(this);
        } else if (isPanelActive()) {
            canvas.setMap(descriptor, PlaceState.getOrientation(), center);
        } else {
            canvas.setMap(descriptor, 0, center);
        }
        if (map instanceof MapGroup) {
            canvas.setGroup((MapGroup) map);
        }
        if (!animate) {
            canvas.setEnabled(true);
            trackListener.setTrackingMode(true);
        }
        // Picks the start position. With group bounds, a center inside them is used; otherwise the
        // group's center point if it lies inside, or else the middle of the bounds, marked as
        // outside. Without bounds, the given center is used unless it is null and the group has a
        // center point.
        if (!view.isBlank()) {
            int[] pixel = descriptor.getCenter();
            // group is dereferenced here, so this branch depends on the current source being a
            // MapGroup.
            // mended: a single map with no atlas before it has no group here (a null dereference)
            GeoBounds bounds = group != null ? group.bounds : null;
            Location2 position;
            boolean outside;
            if (bounds != null) {
                if (bounds.contains(center)) {
                    outside = false;
                    position = center;
                } else {
                    Location2 home = group.centerPoint;
                    if (home != null && group.bounds.contains(home)) {
                        position = group.centerPoint;
                    } else {
                        position = group.bounds.getCenter();
                    }
                    pixel = descriptor.toPixel(position);
                    outside = true;
                }
            } else {
                position = group != null ? group.centerPoint : null;
                if (position == null || center != null) {
                    outside = false;
                    position = center;
                } else {
                    pixel = descriptor.toPixel(position);
                    outside = true;
                }
            }
            // A position on the map that is not outside and has a valid pixel is scrolled to,
            // animated only when the logo animates, and becomes the last tracked point. Otherwise
            // the view falls back to the last tracked point and then to the map center pixel.
            if (position != null && descriptor.containsPoint(position)) {
                int[] target = descriptor.toPixel(position);
                if (!outside && descriptor.isPixelValid(target[0], target[1])) {
                    boolean animateScroll = progressLogo.hasAnimation() && animate;
                    scrollCanvas(view, target[0], target[1], animateScroll, position);
                    lastTrackedPoint = position;
                } else {
                    scrollCanvas(view, pixel[0], pixel[1], false, position);
                }
            } else {
                Location2 last = lastTrackedPoint;
                if (last != null && descriptor.containsPoint(last)) {
                    int[] target = descriptor.toPixel(lastTrackedPoint);
                    if (descriptor.isPixelValid(target[0], target[1])) {
                        scrollCanvas(view, target[0], target[1], false, lastTrackedPoint);
                    } else {
                        scrollCanvas(view, pixel[0], pixel[1], false, null);
                    }
                } else {
                    scrollCanvas(view, pixel[0], pixel[1], false, null);
                }
            }
            progressLogo.setSpinning(false);
            progressLogo.setEnabled(false);
            // Clearing the flag opens the map before setZoom, which pushes the zoom to the canvas
            // and to the overlays created above.
            lockWasEnabled = false;
            setZoom(zoom);
        } else {
            progressLogo.setSpinning(false);
            progressLogo.setEnabled(false);
            // A blank view is scrolled to the origin and keeps its zoom.
            scrollCanvas(view, 0, 0, false, null);
            lockWasEnabled = false;
        }
        // onMapChanged moves the shown track and route onto the new map before the final repaint.
        onMapChanged(currentMap);
        view.checkTiles = false;
        repaint();
        syncing = false;
        // Only a load without animation finishes the logo's loading state.
        if (!animate) {
            progressLogo.finishLoading();
            getCurrentDirection();
        }
        // The listener is told about the change only when the source is a map group.
        if (group != null) {
            trackListener.mapChanged(this, animate);
        }
        TileMapView.flushRequests();
        return true;
    }

    /**
     * Showing a panel stores the screen lock state and turns the lock off. Closing restores it
     * only when it was on before. Both paths need the POI layer, which the first load creates.
     */
    private void setMapPanel(MapPanel panel) {
        if (panel != null) {
            this.screenLockWasOn = ScreenLock.getInstance().isEnabled();
            ScreenLock.getInstance().setEnabled(false);
            navigationLayer.invalidate();
            panel.setScale(scale);
            panel.show();
        } else if (this.screenLockWasOn) {
            ScreenLock.getInstance().setEnabled(this.screenLockWasOn);
            navigationLayer.invalidate();
        }
        this.mapPanel = panel;
    }

    /**
     * Re-binds the shown track to the new map through setTrackInternal with reassign true, and
     * keeps the layer disabled during that call so its enabled state is restored unchanged. Route
     * edits follow, then the view centers on a node named CURRENT_POSITION when the track has one.
     */
    private void onMapChanged(MapDescriptor map) {
        currentMap = map;
        if (trackLayer != null && trackLayer.getTrack() != null) {
            boolean enabled = trackLayer.isEnabled();
            trackLayer.setEnabled(false);
            setTrackInternal(trackLayer.getTrack(), true, false);
            trackLayer.setEnabled(enabled);
        }
        if (routeLayer != null) {
            routeLayer.applyTrackEdit(map);
        }
        if (trackLayer != null) {
            Track track = trackLayer.track;
            if (track != null) {
                TrackPoint node = track.findNode(StringTable.CURRENT_POSITION, map);
                if (node != null) {
                    centerOnNode(node, true);
                }
            }
        }
        if (navigationLayer != null) {
            navigationLayer.invalidate();
        }
    }

    /**
     * Does nothing while the layer is closed. Switching the compass off clears flags 2 and 64,
     * stops rotation, tracking mode and the track mode, and refreshes. Switching on from off
     * either restores rotation, when densityFactor is 1, or sets flag 2 when neither flag is set,
     * and then saves settings. Any call that starts from off sets pendingRefresh on devices that
     * are not low-end.
     */
    private void applyCompassState(boolean wasEnabled, boolean enabled) {
        if (lockWasEnabled) {
            return;
        }
        if (wasEnabled && !enabled) {
            MapState.flags.clear(2);
            MapState.flags.clear(64);
            PlaceState.setRotationEnabled(false);
            trackListener.setTrackingMode(false);
            trackLayer.setMode(0);
            canvas.refresh();
            trackListener.refresh();
        }
        if (!wasEnabled) {
            trackListener.setTrackingMode(enabled);
            if (enabled) {
                boolean trackFlag = MapState.flags.isSet(2);
                boolean zoomFlag = MapState.flags.isSet(64);
                if (densityFactor == 1) {
                    PlaceState.setRotationEnabled(true);
                    MapSettings.rotationMode = densityFactor;
                    densityFactor = 0;
                    MapState.flags.clear(2);
                    MapState.flags.set(64);
                } else if (!trackFlag && !zoomFlag) {
                    MapState.flags.set(2);
                }
                SettingsStore.save();
                trackListener.refresh();
            }
            if (!DeviceInfo.instance.isLowEnd()) {
                pendingRefresh = true;
            }
        }
        trackLayer.setShowStart(false);
    }

    private static void scrollCanvas(MapView view, int x, int y, boolean animate, Location2 location) {
        if (DeviceInfo.instance.isLowEnd()) {
            // On low-end devices only the location counts, and a null location leaves the view
            // where it is.
            if (location != null) {
                view.centerOn(location);
            }
        } else {
            // A placing scroll sets the view's clip flags, so that it loads its tiles there (mended:
            // a plain scroll left the view of a newly opened map without tiles); it is not animated.
            view.scrollTo(x, y, true);
        }
    }

    /**
     * Restores follow mode, auto center and rotation from a snapshot (-1 means no rotation was
     * stored). For a MapGroup it selects the level closest to the stored resolution. At level 0 it
     * returns an overzoom factor from 2 to 7: scale 8, zoomStep 1 and resolution 2 give (int)(4 +
     * 0.5) = 4. All other cases return 1.
     */
    private int applyRouteZoom(MapSnapshot state, BaseMap map) {
        if (state != null) {
            zoomControl.setFollow(state.following);
            MapSettings.setAutoCenter(state.autoCenter);
            float rotation = state.rotation;
            if (rotation != -1.0F) {
                setRotationFromFloat(rotation);
            }
            if (map != null) {
                double resolution = state.resolution;
                if (resolution != -1.0 && map instanceof MapGroup) {
                    MapGroup group = (MapGroup) map;
                    int level = group.closestScaleIndex(resolution);
                    if (level >= 0) {
                        group.setCurrentIndex(level);
                        if (level == 0) {
                            double scaled = group.currentDescriptor().getScale() / zoomStep;
                            if (scaled > 0.0) {
                                int factor = (int) (scaled / state.resolution + 0.5);
                                if (factor >= 2 && factor < 8) {
                                    return factor;
                                }
                            }
                        }
                    }
                }
            }
        }
        return 1;
    }

    /**
     * Always a full reset; closeProgress decides whether the track layer is disabled too.
     * Cancelling the zoom task and clearing syncing lets a later load start clean.
     */
    public void stopMapLoading(boolean closeProgress) {
        resetMap(false, closeProgress);
        if (zoomTask != null) {
            // Cancels only the task, so the Timer stays usable for later zoom tasks.
            zoomTask.cancel();
            zoomTask = null;
        }
        syncing = false;
    }

    @Override
    public void onScroll(int x, int y) {
        // Scroll events only reach the zoom control.
        zoomControl.onScroll(x, y);
    }

    /**
     * Marks the layer closed first, so new location updates return early. Then it waits on this
     * object, up to 40 waits of 100 ms, until pending updates finish; if the count is still not
     * zero, it forces it to zero and logs a warning. On low-end devices the count is not kept, so
     * no wait is needed.
     */
    public synchronized void resetMap(final boolean partly, boolean resetTracks) {
        lockWasEnabled = true;
        if (!DeviceInfo.instance.isLowEnd()) {
            int loop = 40;
            while (pendingSyncCount > 0 && loop-- > 0) {
                try {
                    super.wait(100);
                } catch (InterruptedException ignored) {
                }
            }
            if (loop <= 0) {
                pendingSyncCount = 0;
                AppLog.warn("MapCanvas sync. Error!");
            }
        }
        if (canvas != null) {
            canvas.release();
        }
        this.currentMap = null;
        zoomControl.onReset(partly);
        // A partial reset keeps the source, follow state and enabled canvas for an animated
        // switch. A full reset also drops the source, shows the waiting logo and clears file
        // caches.
        if (!partly) {
            followingTrack = false;
            progressLogo.setLabel(null, null);
            progressLogo.setWaiting(true);
            progressLogo.setEnabled(true);
            if (canvas != null) {
                canvas.setEnabled(false);
            }
            if (resetTracks && trackLayer != null) {
                trackLayer.setEnabled(false);
            }
            currentMapSource = null;
            FileTask.clearCaches();
        }

    }

    @Override
    public boolean isFollowing() {
        return followingTrack;
    }

    @Override
    public TrackSet getTrackSet() {
        return this.trackSet;
    }

    @Override
    public boolean isRouteVisible() {
        return (navigationLayer != null && navigationLayer.isEnabled() && navigationLayer.hasRoute());

    }

    /**
     * Has one element, which is null before any map is loaded.
     */
    @Override
    public BaseMap[] getBaseMaps() {
        return new BaseMap[]{currentMapSource};
    }

    /**
     * The canvas reports repaint needs through requestRepaint; all are dropped while the logo is
     * busy with a zoom or pinch picture. Action 1 repaints, action 2 shows the loading message and
     * redraws once, and action 3 clears the message; the last two apply only while the map is
     * open.
     */
    protected MapView createCanvas(MapDescriptor mapSource) {
        return new MapView(this, mapSource, progressLogo) {
            @Override
            public void requestRepaint(int action) {
                if (MapLayer2D.this.progressLogo.busy) return;
                switch (action) {
                    case 1:
                        MapLayer2D.this.repaint();
                        break;
                    case 2:
                        if (!MapLayer2D.this.lockWasEnabled) {
                            MapLayer2D.this.trackListener.setStatusText(MapState.loadingMessage, 1);
                            MapLayer2D.this.redrawOnce();
                        }
                        break;
                    case 3:
                        if (!MapLayer2D.this.lockWasEnabled) {
                            MapLayer2D.this.trackListener.setStatusText(null, 1);
                            MapLayer2D.this.repaint();
                        }
                }
            }
        };

    }

    /**
     * Before the first load, keys are not handled; while rendering or during a drag they are
     * swallowed. A ZOOM_TO_FIT command goes to track editing or reports route visibility. Other
     * commands scroll: a positive result reports the new position, and -1 means not handled.
     */
    @Override
    public boolean onKeyPressed(int keyCode) {
        if (canvas == null) return false;
        if (canvas.isRendering() || touchDragging) return true;
        int cmd = this.mapKeyCode(keyCode);
        zoomControl.onKey(cmd, keyCode);
        if (cmd == MapLayer2D.ZOOM_TO_FIT) {
            if (isTrackEditing()) {
                trackLayer.handleKey(cmd, keyCode);
                return true;
            } else {
                return isRouteVisible();
            }
        }
        int res = canvas.scroll(cmd, keyCode);
        if (res > 0) {
            trackListener.positionChanged(getLocation());
        }
        return (res > -1);
    }

    @Override
    public BaseMap getSelectedMap() {
        return getMapSource();
    }

    /**
     * Suspends the listener while the delete dialog is shown; the dialog's hide resumes it, shows
     * it again and reports the deleted tiles. The panel points come from the open search panel,
     * which is then closed.
     */
    public void showRouteDialog() {
        onSearch(false);
        trackListener.setSuspended(true);
        AppMain.getDisplay().show(new MapDeletePane(getPanelPoints(), (MapGroup) getMapSource(), false) {
            @Override
            public void hide() {
                MapLayer2D.this.trackListener.setSuspended(false);
                AppMain.getDisplay().show(MapLayer2D.this.trackListener);
                Dialogs.showInfo(StringTable.deleteMapArea, StringTable.tilesDeleted);
            }
        });
        this.setMapPanel(null);
    }

    /**
     * Same flow as the route dialog, but hide asks deleteOnly for the result text in delString[0]
     * and uses a delete or save title depending on its return value.
     */
    public void showTrackDialog() {
        showTrackMenu(false);
        trackListener.setSuspended(true);
        MapDeletePane queryDialog = new MapDeletePane(getPanelPoints(), (MapGroup) getMapSource(), true) {

            @Override
            public void hide() {
                MapLayer2D.this.trackListener.setSuspended(false);
                AppMain.getDisplay().show(MapLayer2D.this.trackListener);
                String[] delString = new String[1];
                boolean d = deleteOnly(delString);
                Dialogs.showResult(d ? StringTable.deleteMapArea : StringTable.saveMapArea, delString[0]);
            }
        };
        AppMain.getDisplay().show(queryDialog);
        this.setMapPanel(null);
    }


    @Override
    public void showPoi(Poi poi) {
        if (navigationLayer != null) {
            navigationLayer.setSelectedPoi(poi);
        }
    }

    /**
     * Returns the group's scale factors for the current level, or null when the source is not a
     * group or no map is loaded.
     */
    public float[] getCurrentDirection() {
        if ((currentMapSource instanceof MapGroup) && currentMap != null) {
            return ((MapGroup) currentMapSource).getScaleFactors(currentMap);
        }
        return null;
    }

    /**
     * Paints only while open, with a canvas and no busy logo; an enabled logo replaces the map.
     * The rotation target is the smoothed heading when the compass is on, or rotationAngle, which
     * one skipped frame can suppress. On TransformGraphics the rotation and overzoom scale are
     * applied before the canvas paints, and the scale is undone before the overlays.
     */
    @Override
    public void paint(CanvasGraphics g) {
        try {
            if (!lockWasEnabled && canvas!=null && !progressLogo.busy) {
                if (progressLogo.isEnabled()) {
                    progressLogo.paint(g);
                    progressLogo.setOnDone(redrawTask);
                    return;
                }
                MapView c = canvas;
                int centerX = MapView2.getX();
                int centerY = MapView2.getY();
                boolean showHeading = compassControl.isEnabled();
                int zoomFactor = getZoomFactor();
                boolean r90 = isRotated();
                boolean lcdPresentation = g instanceof TransformGraphics;
                int mode = 0;
                if (showHeading) {
                    // With the compass on, a map rotated under rotation mode 0 keeps mode 0;
                    // otherwise the heading is smoothed from the current angle.
                    if (!r90 || MapSettings.rotationMode != 0) {
                        mode = MapSettings.smoothRotation(30, rotationAngle, headingAngle);
                    }
                } else {
                    if (!skipRotationOnce) {
                        mode = rotationAngle;
                    } else {
                        skipRotationOnce = false;
                    }

                }
                updateRotation();

                if (lcdPresentation) {
                    TransformGraphics rotRes = (TransformGraphics) g;
                    // Without overzoom and while not rotated or animating, the transform's
                    // rotation is switched off once; overzoom arms suppressRotation, and the next
                    // such frame uses it.
                    if (zoomFactor <= 1 && (!r90 || targetRotation != -1)) {
                        if (suppressRotation) {
                            suppressRotation = false;
                            rotRes.setRotationEnabled(false);
                        }
                    } else {
                        suppressRotation = true;
                    }
                    if (MapSettings.rotationMode != 0 || r90) {
                        // An animation draws targetRotation, and the compass shows its complement.
                        // Otherwise a change of target starts one: rotationAngle 0 and mode 90
                        // give animateRotation(360, 270, 90).
                        if (targetRotation > -1) {
                            rotRes.rotate(targetRotation);
                            setCompassAngle(360 - (int) targetRotation);
                        } else {
                            if (rotationAngle != mode) {
                                animateRotation(360 - rotationAngle, 360 - mode, mode);
                            }
                            this.setCompassAngle(rotationAngle);
                            if (r90) {
                                rotRes.setRotationEnabled(suppressRotation);
                                rotRes.rotate(360 - rotationAngle);
                            }
                        }
                    }
                    // Overzoom draws the tiles scaled by the factor; the matching 1 / zoomFactor
                    // below returns to plain pixels for the overlays.
                    if (zoomFactor > 1) {
                        rotRes.setRotationEnabled(suppressRotation);
                        rotRes.scale(zoomFactor);
                    }
                }
                // Frame times are measured only while profiling at scale level 1.
                boolean perfmormence = (AppMain.profiling && getScaleLevel() == 1);

                if (perfmormence) FrameTimer.begin(g);
                // When the canvas paint returns false, the logo's progress overlay is drawn over
                // it.
                if (!c.paint(g)) {
                    ProgressLogo.MapProgress progress = progressLogo.progress;
                    if (progress != null) {
                        progress.paint(g);
                    }
                    if (perfmormence) FrameTimer.end(g);
                }
                if (lcdPresentation && zoomFactor > 1) {
                    TransformGraphics lcdRes = (TransformGraphics) g;
                    lcdRes.scale(1f / zoomFactor);
                }
                // Overlays draw only after the canvas has tiles, in the order track, route, POIs,
                // compass, panel and borders, so each draws over the ones before it.
                if (c.hasTiles()) {
                    boolean hintergrund = this.trackLayer.isEnabled();
                    boolean trackIsVisible = false;
                    if (hintergrund) {
                        trackIsVisible = trackLayer.paintTrack(g, false, centerX, centerY);
                    } else {
                        headingAngle = -1;
                    }

                    if (routeLayer != null && routeLayer.isEnabled()) {
                        routeLayer.paintTrack(g, false, centerX, centerY);
                    }
                    if (navigationLayer != null && navigationLayer.isEnabled()) {
                        navigationLayer.drawPois(g, centerX, centerY);
                    }

                    boolean drawCompass = showHeading;
                    if ((trackIsVisible)) {
                        if (showHeading) trackLayer.drawHeading(g);
                        // Turns the track heading into the map angle, for example 300 gives (300 +
                        // 90) % 360 = 30. Without a visible track or heading it becomes -1 again.
                        if (!trackLayer.noHeading) headingAngle = (trackLayer.heading + 90) % 360;
                        else headingAngle = -1;
                        if (trackLayer.hidesCompass) drawCompass = false;
                    } else headingAngle = -1;


                    if (drawCompass) {
                        CompassControl compass = compassControl;
                        // The aligned compass is drawn only when the track layer is enabled and
                        // its track was drawn.
                        if (hintergrund && trackIsVisible) {
                            compass.paintAligned(g);
                        } else compass.paint(g);
                    }

                    if (mapPanel != null) {
                        mapPanel.paint(g);
                    }

                    c.paintBorders(g);
                    if (perfmormence) FrameTimer.end(g);
                    MapView2.drawn = true;
                } else if (perfmormence) FrameTimer.end(g);

                return;
            }
            progressLogo.paint(g);
            return;
        } catch (Throwable e) {
            e.printStackTrace();
            AppLog.error(StringTable.mapPaintError, e);
        }
    }


    /**
     * Returns the group's level index, or 0 for a single map or none.
     */
    @Override
    public int getBaseZoom() {
        if (currentMapSource instanceof MapGroup) {
            return currentMapSource.getCurrentIndex();
        } else {
            return 0;
        }
    }

    /**
     * An open canvas is resized. An IllegalArgumentException, for a size the map does not support,
     * closes the map, shows an error and is thrown again. Without an open map, only the shared
     * view size is stored for the next load.
     */
    @Override
    public void relayout() {
        super.relayout();
        final int width = getWidth();
        final int height = getHeight();
        progressLogo.resize(width, height);
        if (canvas != null && !lockWasEnabled) {
            try {
                canvas.onResize(width, height);
            } catch (IllegalArgumentException e) {
                this.close();
                Dialogs.showError(StringTable.errorLabel, StringTable.mapDimsUnsupported);
                throw e;
            }

        } else {
            MapView2.resize(width, height, null);
        }

        this.repaint();
    }

    /**
     * Always returns two elements, both null when no panel is shown.
     */
    public Location2[] getPanelPoints() {
        if (mapPanel != null)
            return new Location2[]{mapPanel.getStart(), mapPanel.getEnd()};
        return new Location2[]{null, null};
    }

    @Override
    public void centerOnNode(TrackPoint node, boolean locked) {
        // Uses the node's stored pixel position; a null node goes to pixel 0,0. centerOn uses only
        // its first two arguments.
        if (node == null) {
            this.centerOn(0, 0, locked, 0, 0);
        } else {
            int pixelX = node.pixelX;
            int pixelY = node.pixelY;
            this.centerOn(pixelX, pixelY, locked, pixelX, pixelY);
        }
    }

    /**
     * Returns 1 before the canvas exists; otherwise canvas zoom 8 with zoomStep 4 gives 2.
     */
    public int getScaleLevel() {
        return (canvas != null ? canvas.getZoomLevel() / zoomStep : 1);
    }

    /**
     * The resolution is the map scale divided by the canvas zoom, so scale 10 at zoom 2 stores 5.
     * applyRouteZoom reverses this to pick a level. The center comes from getLocation, which may
     * be the last tracked point.
     */
    @Override
    public MapSnapshot captureViewState() {
        MapSnapshot state = new MapSnapshot();
        if (currentMap != null) {
            double z = currentMap.getScale();
            z /= getZoomFactor();

            state.resolution = z;
        }
        state.following = zoomControl.isFollowMode();
        state.autoCenter = MapSettings.isAutoCenter();
        state.rotation = rotationAngle;
        state.center = getLocation();
        return state;
    }

    /**
     * Closes an open map once, then cancels the whole Timer, which drops every scheduled task.
     */
    @Override
    public void dispose() {
        if (!lockWasEnabled) {
            lockWasEnabled = true;
            close();
            repaint();
        }
        if (timer != null) {
            timer.cancel();
            zoomTask = null;
        }

    }

    /**
     * Both 0 and 360 count as north up.
     */
    public boolean isRotated() {
        return (rotationAngle != 0 && rotationAngle != 360);
    }

    @Override
    public boolean onTouchDown(int x, int y, int button, int clickCount) {
        // Because the flag is cleared only at the end of a load, an open layer always has its
        // track and route layers, which the lines below use without a null check.
        if (lockWasEnabled) return false;
        touchActive = true;
        cancelZoomTimerIfRunning();
        gestureDetector.onDown(x, y, button, clickCount);

        // The layers' drag flags are cleared and then restored unchanged
        boolean navigationDraggable = navigationLayer != null && navigationLayer.draggable;
        boolean trackDraggable = trackLayer.draggable;
        boolean routeDraggable = routeLayer.draggable;
        if (navigationLayer != null) {
            navigationLayer.draggable = false;
        }
        trackLayer.draggable = false;
        routeLayer.draggable = false;

        if (navigationLayer != null) {
            navigationLayer.draggable = navigationDraggable;
        }
        trackLayer.draggable = trackDraggable;
        routeLayer.draggable = routeDraggable;
        return true;
    }

    /**
     * Rebuilds the matrices only when the angle changed. The first turns about the screen center
     * for touch points; the second turns by the same angle about the origin, for offsets such as
     * fling steps, which have no fixed point.
     */
    public void updateRotation() {
        if (lastRotationAngle != rotationAngle) {
            lastRotationAngle = rotationAngle;
            rotationMatrix.rotate((float) Math.toRadians(rotationAngle), getWidth() / 2, getHeight() / 2);

            inverseRotationMatrix.rotate((float) Math.toRadians(lastRotationAngle), 0, 0);
        }
    }

    /**
     * Transforms one point in place and returns the same array; an unrotated map leaves it
     * unchanged.
     */
    private float[] rotateByRotation(float[] points) {
        if (isRotated()) {
            rotationMatrix.transformPoints(points, 0, points, 0, 1);
        }
        return points;
    }

    private float[] rotateByInverseRotation(float[] points) {
        if (isRotated()) {
            inverseRotationMatrix.transformPoints(points, 0, points, 0, 1);
        }
        return points;
    }

    /**
     * Test-and-set on this object's monitor: stores the new value and returns the old one, so only
     * one caller sees false when claiming.
     */
    protected synchronized boolean setTouchActiveInternal(boolean active) {
        boolean previous = touchDragging;
        touchDragging = active;
        return previous;
    }

    @Override
    public void refresh() {
        this.repaint();
    }

    public void startFling(final float px, final float py, float vx, float vy) {
        // ignoreEvents marks a running fling, so a second fling is dropped until onFinish clears
        // it.
        if (ignoreEvents) {
            return;
        }
        ignoreEvents = true;
        vx = vx * 0.3f;
        vy = vy * 0.3f;
        // The axis with the larger displacement leads, and its velocity is scaled by 0.3 and
        // divided by the canvas zoom, with values above 2 capped at 2. For example, vx 10 becomes
        // 3, which is capped, so v = 2 / zoom, or 1 at zoom 2. The distance is half the longer
        // screen side when that side is over 600, so 800 by 480 gives 400.
        final boolean alongX = px * px > py * py;
        final float axisVelocity = alongX ? vx : vy;
        final float v = axisVelocity > 2f ? 2f / (float) canvas.getZoomLevel() : axisVelocity / (float) canvas.getZoomLevel();
        final int centerX = canvas.getCenterX();
        final int centerY = canvas.getCenterY();
        final int flingDistance = Math.max(getWidth(), getHeight()) > 600 ? Math.max(getWidth(), getHeight()) / 2 : Math.max(getWidth(), getHeight());
        final long frameMs = 20;
        final MapDescriptor smap = currentMap;
        addTransition(new Transition(0, 0, 0, 0, 20, 600, 2, true) {
            float lastT;
            long lastTimestamp = 0;
            long skipped = 0;
            long startTime = 0;

            @Override
            public Runnable onFinish() {
                super.onFinish();
                MapLayer2D.this.ignoreEvents = false;
                MapLayer2D.this.navigationLayer.invalidate();
                MapLayer2D.this.releaseLayers();
                return this;
            }

            @Override
            public void drawFrame(CanvasGraphics g) {
                long l = now();
                // startTime is set one frame back, so the first frame computes 20 ms and not 0.
                if (this.startTime == 0) {
                    this.startTime = l - frameMs;
                }
                l -= this.startTime;
                if (lastTimestamp == 0) {
                    lastTimestamp = l;
                }
                long diff = l - lastTimestamp;
                lastTimestamp = l;
                float time = l - skipped;
                // A frame late by more than 30 ms has its excess over 20 ms added to skipped, so
                // the curve continues instead of jumping. For example, a 100 ms gap skips 80 ms.
                if (diff > 3 * frameMs / 2) {
                    float stall = diff - frameMs;
                    skipped += (long) stall;
                    time -= stall;
                }
                float speed;
                // While the curve is defined, the scroll distance is v * flingDistance * y, so v
                // 1, distance 400 and y 0.5 give 200 pixels.
                float y = progressCurve(time / 600.0F);
                if (y >= 0) {
                    speed = v * flingDistance * y;
                } else {
                    // decelerate after the curve has ended
                    speed = v * time - (time * time) / 2f * 0.002f;
                }

                // The fling stops once the distance stops growing, when another map is loaded, or
                // when the layer closes.
                if (speed < lastT) {
                    stop();
                } else {
                    if (smap != MapLayer2D.this.currentMap || MapLayer2D.this.lockWasEnabled) {
                        stop();
                    } else {
                        lastT = speed;
                        int nx;
                        int ny;
                        // The leading axis moves against the drag direction and the other axis
                        // follows by the drag slope. For example, px 100, py 50 and speed 200 give
                        // nx -200 and ny -100.
                        if (alongX) {
                            float my = (py / px) * speed;
                            if (px > 0) {
                                my = -my;
                                nx = (int) -speed;
                            } else {
                                nx = (int) speed;
                            }
                            ny = (int) my;
                        } else {
                            float mx = (px / py) * speed;
                            if (py > 0) {
                                mx = -mx;
                                ny = (int) -speed;
                            } else {
                                ny = (int) speed;
                            }
                            nx = (int) mx;
                        }
                        final float[] offset = new float[2];
                        offset[0] = nx;
                        offset[1] = ny;
                        // The screen offset is turned into the map's rotation before it is added
                        // to the start center.
                        MapLayer2D.this.rotateByInverseRotation(offset);
                        nx = (int) offset[0];
                        ny = (int) offset[1];
                        MapLayer2D.this.canvas.scrollTo(nx + centerX, ny + centerY, false);

                    }
                }
                // Each frame repaints the whole layer.
                MapLayer2D.this.self.paint(g);
            }

            @Override
            public Runnable onEnd(CanvasGraphics g) {
                // The listener gets the final position when the transition ends.
                MapLayer2D.this.trackListener.positionChanged(MapLayer2D.this.getLocation());
                return super.onEnd(g);
            }

        });

    }

    @Override
    public void setRoute(Track track) {
        // The route is bound to the current map only when a map and route layer exist; the enabled
        // state is recomputed either way.
        if (currentMap != null && routeLayer != null) {
            if(track!=null) {
                track.setMap(currentMap);
            }
            routeLayer.setTrack(track);
            routeLayer.invalidate();
        }
        updateTrackEnabled();
    }

    @Override
    public void skipNextRotation() {
        this.skipRotationOnce = true;
        this.repaint();
    }

    @Override
    public void zoomOut() {
        final int oldFactor = getScaleLevel();
        // Only with a group source and a scale level below 4. A group that cannot move a level
        // down reloads its current level and doubles the overzoom, for example from 1 to 2.
        if (oldFactor < 4 && (currentMapSource instanceof MapGroup)) {
            final MapGroup group = (MapGroup) currentMapSource;
            new AsyncAction("Open Zoom Map") {
                @Override
                public void execute() {
                    Location2 center = MapLayer2D.this.getLocation();
                    boolean createOnly = !group.moveCurrent(-1);
                    MapDescriptor d = group.currentDescriptor();
                    MapLayer2D.this.loadMapLocked(true, d, center, 1);
                    if (createOnly) {
                        MapLayer2D.this.setZoom(oldFactor * 2);
                        MapLayer2D.this.repaint();
                    }
                }
            }.run();
        }
    }

    @Override
    public MapSession.MapType getMapType() {
        return MapSession.MapType.MAP_TYPE_2D;
    }

    public boolean loadMapWithView(BaseMap map, MapSnapshot snapshot, boolean animate) throws Exception {
        // The zoom factor comes from the snapshot, which also restores follow, auto center and
        // rotation before the load starts. A non-zero validate result throws with the text the map
        // wrote into the buffer.
        int zoom = snapshot != null ? applyRouteZoom(snapshot, map) : 1;
        Location2 center = null;
        if (snapshot != null) {
            center = snapshot.center;
        }
        StringBuffer buf = new StringBuffer();
        if (map.validate(buf) != 0) {
            throw new Exception(buf.toString());
        }
        return loadMapLocked(animate, map, center, zoom);
    }

    @Override
    public Location2 getCenterCoordinate() {
        if (canvas != null) {
            return canvas.getCenterLocation();
        }
        return null;
    }

    @Override
    public void paintIfAllowed(CanvasGraphics graphics) {
        // Painting is skipped while PaintLock is held.
        if (!PaintLock.isLocked()) {
            paint(graphics);
        }
    }

    @Override
    public void applyView(MapSnapshot view) {
        // With no map, only follow mode, auto center and rotation are applied; the returned zoom
        // is ignored.
        applyRouteZoom(view, null);
    }

    @Override
    public void onSearch(boolean selection) {
        if (selection) {
            showSearchDialog(false);
        }
        repaint();

    }

    /**
     * Does nothing unless the source is a group. A value of 0 or more selects that level at
     * overzoom 1; a negative value selects level 0 with overzoom -v, so -3 gives factor 3. Factors
     * of 8 or more are ignored. setZoom runs before the load, and on an exception the previous
     * level index is restored and the error is logged with its name.
     */
    public void zoomByStep(final int v) {
        if (currentMapSource instanceof MapGroup) {
            new AsyncAction(StringTable.zoomLabel) {
                @Override
                public void execute() {
                    int level = v;
                    int factor;
                    // negative values select an overzoom factor on the base level
                    if (level < 0) {
                        factor = level * -1;
                        level = 0;
                    } else {
                        factor = 1;
                    }
                    if (factor < ZOOM_TO_FIT) {
                        MapLayer2D.this.setZoom(factor);
                        BaseMap cms = MapLayer2D.this.currentMapSource;
                        if (cms instanceof MapGroup) {
                            MapGroup g = (MapGroup) cms;
                            int z = g.getCurrentIndex();
                            try {
                                Location2 center = MapLayer2D.this.getLocation();
                                g.setCurrentIndex(level);
                                MapDescriptor ld = g.currentDescriptor();
                                MapLayer2D.this.loadMapLocked(true, ld, center, factor);
                            } catch (Exception e) {
                                AppLog.error(StringUtils.fillPlaceholders(StringTable.openMapError, new String[]{"zoom_" + z}), e);
                                g.setCurrentIndex(z);
                            }
                        }
                    }
                }
            }.start();
        }
    }

    public void requestRedraw() {
        repaint();
    }

    /**
     * Runs one rotation animation at a time. Over 600 ms the eased value moves targetRotation from
     * 'from' by angleDiff(from, to), wrapped into positive degrees. When the eased value goes back
     * or the transition finishes, targetRotation returns to -1 and rotationAngle becomes before.
     * Called from paint as animateRotation(360 - angle, 360 - mode, mode).
     */
    public void animateRotation(final float from, final float to, final int before) {
        if (animating) return;
        animating = true;
        final long time = Transition.currentTime();
        final int tm = 600;
        final float dist = MapSettings.angleDiff((int) from, (int) to);
        addTransition(new Transition(0, 0, 0, 0, 30, tm, 2, true) {
            float lastT = -1;

            @Override
            public void drawFrame(CanvasGraphics g) {
                float t = easeCurve((float) (Transition.currentTime() - time) / tm);
                if (lastT > t) {
                    MapLayer2D.this.targetRotation = -1;
                    MapLayer2D.this.rotationAngle = before;
                    stop();
                } else {
                    MapLayer2D.this.targetRotation = from + (dist * t);
                    if (MapLayer2D.this.targetRotation < 0) {
                        MapLayer2D.this.targetRotation += 360;
                    }
                }
                lastT = t;
                MapLayer2D.this.self.paint(g);
            }

            @Override
            public Runnable onFinish() {
                MapLayer2D.this.targetRotation = -1;
                MapLayer2D.this.rotationAngle = before;
                MapLayer2D.this.animating = false;
                super.onFinish();
                return this;
            }

        });

    }

    @Override
    public boolean onPointerUp(int x, int y, int button, int clickCount) {
        // While the logo shows a pinch picture, the release goes to the logo and then zoomByStep
        // applies its resulting base zoom, where a negative value means overzoom on the base
        // level.
        touchActive = true;
        gestureDetector.onUp(x, y, button, clickCount);
        if (progressLogo.isEnabled()) {
            progressLogo.onPointerUp(x, y, button, clickCount);
            zoomByStep(progressLogo.baseZoom);
        }

        return true;
    }

    /**
     * Ignored while closed. The touch point is turned into map-view coordinates, and a running
     * fling is cancelled. touchActive is reset so onPointerReleased can tell whether anything
     * happened since the press. The panel and POI layer see the press first; track editing gets it
     * only when the canvas accepts it and no POI was hit.
     */
    @Override
    public boolean onPointerPressed(int x, int y) {
        if (lockWasEnabled) return false;
        gestureDetector.onPress(x, y);
        float[] h = {x, y};
        rotateByRotation(h);
        int tx = (int) h[0];
        int ty = (int) h[1];
        if (ignoreEvents) {
            cancelAnimation();
        }
        touchActive = false;
        ignoreEvents = false;
        animating = false;
        if (mapPanel != null) {
            mapPanel.onPointerPressed(tx, ty);
        }
        boolean navigationHit = navigationLayer != null && navigationLayer.onPointerPressed(tx, ty);
        if (canvas.onPointerPressed(tx, ty)) {
            if (!navigationHit && trackLayer.isEnabled()&&trackLayer.isEditing()) {
                trackLayer.onPointerPressed(tx, ty);
            }
            return true;
        }
        return false;
    }

    @Override
    public Location2 getLocation() {
        // Outside follow mode the canvas center becomes the last tracked point; in follow mode the
        // last point from GPS or centering is returned, which may be null.
        if (canvas != null) {
            Location2 w = canvas.getCenterLocation();
            if (!zoomControl.isFollowMode() && w != null && w.isValid()) {
                lastTrackedPoint = w;
            }
        }
        return lastTrackedPoint;
    }

    @Override
    public void onDeactivate() {
        // An open map stops loading, keeping its tracks, before the layer deactivates.
        if (!isClosed()) stopMapLoading(false);
        deactivate();
    }

    public void centerOn(int tx, int ty, boolean c, int lastTrackX, int lastTrackY) {
        if (canvas != null) {
            // Only the pixel position is used; the lock flag and last-track values are ignored.
            canvas.moveAndReload(tx, ty, false);
        }
    }

    @Override
    public void close() {
        // Closing resets fully and disables the track layer.
        stopMapLoading(true);
    }

    @Override
    public void onLocationUpdate(final LocationProvider provider, LocationFix fix) {
        // A fix is recorded only when it maps to the open map; getTileIndexes returns null while
        // closed.
        if (provider == null) return;
        provider.update();

        int status = provider.getState();
        Location2 device = fix != null ? fix.getLocation() : null;
        int[] indexes = this.getTileIndexes(device);
        boolean validTrackPoint = indexes != null;
        if (validTrackPoint) {
            lastTrackedPoint = device;
            canvas.setMyLocation(device);
        }

        // A closed layer without a running track change only clears the outside-map hint.
        if (!syncing && lockWasEnabled) {
            setFollowState(false, null);
            return;
        }
        synchronized (this) {
            // Only one update runs at a time, and none during a track change or before the canvas
            // exists. The count is kept only on devices that are not low-end, and the finally
            // block lowers it and wakes a waiting reset or track change.
            if (pendingSyncCount > 0 || canvas == null || lockWasEnabled || syncing) {
                return;
            }
            if (!DeviceInfo.instance.isLowEnd()) {
                pendingSyncCount++;
            }
        }
        try {
            zoomControl.onGpsStatus(status, validTrackPoint, fix);
            switch (status) {
                // Status values 2 and 3 stop following and clear the accuracy; 3 also resets the
                // track mode and the heading.
                case 2:
                    setFollowState(false, null);
                    followingTrack = false;
                    trackLayer.setAccuracy(-1);
                    break;
                case 3:
                    setFollowState(false, null);
                    followingTrack = false;
                    trackLayer.setAccuracy(-1);
                    MapSettings.setTrackMode(0);
                    canvas.clearHeading();
                    break;
                case 1:
                case 4:
                    if (device != null) {
                        // Values 1 and 4 follow only when the fix lies on the map, and otherwise
                        // show the outside-map hint.
                        followingTrack = (validTrackPoint);
                        boolean hasOwnTrack = trackListener.hasOwnTrack();
                        if (hasOwnTrack) {
                            trackLayer.setAccuracy(fix.getAccuracy());
                        }
                        setFollowState(!followingTrack, device);
                        boolean lowAccuracy = fix.getFixType() == LocationFix.LOW_ACCURACY;
                        if (followingTrack && hasOwnTrack) {
                            String[] msg = trackListener.getMenuLabels(1);
                            if (lowAccuracy) {
                                // A low-accuracy fix that follows status 1 leaves the switch at
                                // once, skipping the centering below; lastState is still updated.
                                if (lastState == 1) {
                                    break;
                                }
                                trackListener.setStatusText(StringTable.LOW_ACCURACY_HINT, 1);
                            } else if (msg != null && msg[0] == StringTable.LOW_ACCURACY_HINT) {
                                trackListener.setStatusText(null, 1);
                            }
                        }
                        if (!followingTrack) {
                            MapSettings.setTrackMode(0);
                            canvas.clearHeading();
                        }
                        // In follow mode the view is centered first by pixel indexes and then, if
                        // that fails, by location; flag 2 is set when neither flag is set.
                        if (indexes != null && zoomControl.isFollowMode()) {
                            this.centerOnPoint(indexes, device);
                            if (navigationLayer != null) {
                                navigationLayer.invalidate();
                            }
                            if (!MapState.flags.isSet(2) && !MapState.flags.isSet(64)) {
                                MapState.flags.set(2);
                            }
                        }
                    }
                    break;
            }
            // lastState keeps this status for the low-accuracy check on the next update.
            lastState = status;
            if (!hidden) {
                repaint();
            }
        } catch (RuntimeException e) {
            // The exception is passed on; the finally block still releases the count.
            throw e;
        } finally {
            if (!DeviceInfo.instance.isLowEnd()) {
                synchronized (this) {
                    pendingSyncCount--;
                    notify();
                }
            }
        }
    }

    public void setFollowState(boolean outsideMap, Location2 location) {
        // The status text changes only on a transition, so repeated fixes do not reset it. The
        // location argument is not read.
        if (followHintShown == outsideMap) {
            return;
        }

        if (outsideMap) {
            trackListener.setStatusText(StringTable.gpsOutsideMap, 1);
        } else {
            trackListener.setStatusText(null, 1);
        }
        followHintShown = outsideMap;
    }

    @Override
    public void onEvent(UiEvent type, Location2 event) {
        // The zoom control sees the event first, then the view centers on the point, and the
        // position is reported after the controls are hidden.
        zoomControl.onEvent(type);
        onPointSelected(event);
        if (type != null) {
            if (navigationLayer != null) {
                navigationLayer.invalidate();
            }
        }
        showControls(false);
        trackListener.positionChanged(event);
        repaint();
    }

    @Override
    public float getTrackZoomScale() {
        return getTrackZoomFactor();
    }

    public void centerOnPoint(int[] pPoint, Location2 trackPoint) {
        // Tries the pixel indexes first and falls back to the location when scrollTo returns false
        // or throws.
        if (!tryCenterOnIndexes(pPoint)) centerOnTrackPoint(trackPoint);
    }

    public boolean tryCenterOnIndexes(int[] index) {
        try {
            return canvas.scrollTo(index[0], index[1], false);

        } catch (Exception e) {
            AppLog.error(StringTable.CENTER_ERROR, e);
            return false;
        }
    }

    public int[] centerOnTrackPoint(Location2 trackPoint) {
        try {
            // The point is recorded even before a canvas exists; the canvas result is returned, or
            // null on error or without a canvas.
            lastTrackedPoint = trackPoint;
            if (canvas != null) {
                return canvas.centerOn(trackPoint);
            }
        } catch (Exception e) {
            AppLog.error(StringTable.CENTER_ERROR, e);
        }
        return null;
    }

    @Override
    public boolean isClosed() {
        return !isOpen();
    }

    @Override
    public boolean isTrackEditing() {
        return trackLayer != null && trackLayer.isEditing();
    }

    @Override
    public Track getTrack() {
        return (trackLayer == null ? null : trackLayer.track);
    }

    @Override
    public MapDescriptor getMapDescriptor() {

        return currentMap;
    }

    protected void onPointSelected(Location2 p) {
        centerOnTrackPoint(p);
    }

    @Override
    public void setFollowing(boolean b) {
        zoomControl.setFollow(b);
        // Clearing targetRotation makes paint draw rotationAngle again.
        targetRotation = -1;
    }

    @Override
    public void clearSuppress() {
        hidden = false;
    }

    @Override
    public boolean isOpen() {
        return (currentMap != null && !lockWasEnabled);
    }

    public void setRotationFromFloat(float angle) {
        // Truncates toward zero, so 45.9 becomes 45.
        rotationAngle = (int) angle;
    }

    @Override
    public BaseMap getMapSource() {
        return currentMapSource;
    }

    @Override
    public void setMapEnabled(boolean b) {
        zoomControl.setMapActive(b);
    }

    public void setZoom(int newZoom) {
        // Turns a scale level into canvas zoom and pushes it to every view. It uses the canvas and
        // overlays, so it needs a completed first load.
        newZoom *= zoomStep;
        trackListener.setZoom(newZoom);
        canvas.setZoomLevel(newZoom);
        trackLayer.setZoomLevel(newZoom);
        routeLayer.setZoomLevel(newZoom);
        if (navigationLayer != null) {
            navigationLayer.setZoomLevel(newZoom);
        }
        zoomControl.setZoom(newZoom);
        if (mapPanel != null) {
            mapPanel.setZoom(newZoom);
        }
    }

    @Override
    public void setTrackSet(TrackSet trackSet, Track track) {
        this.trackSet = trackSet;
        // A non-null set marks the track as live.
        setTrackInternal(track, false, trackSet != null);

    }

    /**
     * track is the track, reassign marks a reassignment after a map change, and live marks a live
     * track. A reassignment skips showing the start, refreshing the track manager and showing the
     * controls.
     */
    protected void setTrackInternal(final Track track, final boolean reassign, final boolean live) {
        // Does nothing before the first load. While closed, only a null track is handled, by
        // clearing and disabling the track layer.
        if (this.canvas == null) {
            return;
        }
        if (lockWasEnabled) {
            if (track == null && trackLayer != null) {
                trackLayer.setTrack(null);
                trackLayer.setEnabled(false);
            }
            return;
        }
        if (!DeviceInfo.instance.isLowEnd()) {
            // syncing is set before waiting, so new location updates return early instead of
            // keeping pendingSyncCount above zero.
            syncing = true;
            synchronized (this) {
                int loop = 40;
                while (pendingSyncCount > 0 && loop-- > 0) {
                    try {
                        super.wait(100);
                    } catch (InterruptedException ignored) {
                    }
                }
                if (loop <= 0) {
                    pendingSyncCount = 0;
                    AppLog.warn("MapCanvas sync. Error!");
                }
            }
        }

        if (currentMap != null && track != null) {
            track.setVisible(true);
            track.setMap(currentMap);
        }
        // When setTrack returns false, a new assignment disables an editing or recording layer and
        // the live flag is applied. When it returns true and the first point lies on the map,
        // enabling the layer is handed to AppMain.execute.
        if (!this.trackLayer.setTrack(track)) {
            if (!reassign && (this.trackLayer.isEditing() || trackLayer.isRecording())) {
                this.trackLayer.setEnabled(false);
                if (!zoomControl.isFollowMode()) {
                    MapSettings.setTrackMode(0);
                }
            }
            trackLayer.setLive(live);
        } else if (this.currentMap != null && track != null && (track.size() > 0)
                && (this.currentMap.containsPoint(track.getFirst()))) {
            AppMain.execute(new Runnable() {
                @Override
                public void run() {
                    if (!reassign) {
                        MapLayer2D.this.trackListener.setTrackingMode(false);
                        MapLayer2D.this.zoomControl.onTrackLoaded();
                        MapLayer2D.this.trackLayer.setShowStart(false);
                        // A route that is not live and whose first node has a name shows its start
                        // marker; otherwise the track mode is reset unless the map follows.
                        String name = track.getNode(0).getName(0);
                        if (!live && track.isRoute() && name != null) {
                            MapLayer2D.this.trackLayer.setShowStart(true);
                        } else if (!MapLayer2D.this.zoomControl.isFollowMode()) {
                            MapSettings.setTrackMode(0);
                        }
                        MapLayer2D.this.trackLayer.setEnabled(true);
                    }
                    if (live) {
                        MapLayer2D.this.trackLayer.setLive(true);
                    }
                    MapLayer2D.this.trackLayer.invalidate();
                    MapLayer2D.this.repaint();
                }
            });
        }
        if (track != null && track.isRoute()) {
            if (navigationLayer != null) {
                // A route starts its POI navigation at index 0.
                navigationLayer.selectedIndex = 0;
            }
        }
        // A reassignment after a map change skips the track manager refresh and the controls.
        if (!reassign) {
            AppContext.getInstance().getTrack().refresh();
            showControls(true);
        }
        syncing = false;

        updateTrackEnabled();
    }

    protected void scheduleZoomTimerDelay(int direction, int delay) {
        // Repeats every 25 ms after the given delay.
        scheduleZoomTimer(direction, delay, 25);
    }

    @Override
    public boolean onPointerDragged(int x, int y, int clickCount,int mode) {
        if (lockWasEnabled) {
            return false;
        }

        touchActive = true;
        gestureDetector.onDrag(x, y, clickCount,mode);
        // A rotate gesture subtracts the delta each move, so 90 with a delta of 15 becomes 75. A
        // rotate gesture counts only while no pinch picture is shown.
        if (!progressLogo.isEnabled() && this.gestureDetector.rotating) {
            this.rotationAngle -= (int) (this.gestureDetector.rotationDelta);
            repaint();
            return true;
        } else if (this.gestureDetector.pinching) {
            // At pinch start the view is rendered to a picture with the rotation paint would use,
            // and the logo takes over with the scale factors, scale level and base zoom. Later
            // moves go only to the logo, and onPointerUp applies its result.
            if (progressLogo != null && !progressLogo.isEnabled() && progressLogo.isPinchStart(x, y, clickCount,mode)) {
                int m = zoomControl.isFollowMode() && isRotated() ? MapSettings.smoothRotation(30, rotationAngle, headingAngle) :
                        rotationAngle;
                Bitmap2 img = this.canvas.renderToImage(1, m, false, progressLogo.progress.indices, false);
                if (progressLogo != null) {
                    try {

                        progressLogo.busy = true;
                        progressLogo.setOnDone(redrawTask);
                        float[] dir = getCurrentDirection();
                        progressLogo.zoomFactor = getScaleLevel();
                        progressLogo.baseZoom = getBaseZoom();
                        progressLogo.startPinch(img, dir);
                        progressLogo.setEnabled(true);
                        progressLogo.onPointerDown(x, y, clickCount,mode);
                    } catch (Exception e) {
                        AppLog.error("Fehler ", e);
                    }

                }
            }
            progressLogo.onPointerDragged(x, y, clickCount,mode);
        }

        return true;
    }

    protected void scheduleZoomTimer(int direction, int delay, int repeat) {
        // Only one zoom task exists at a time. A new one is created because a TimerTask cannot be
        // scheduled twice.
        if (zoomTask == null && this.timer != null) {
            zoomTask = new ZoomTimerTask(direction, delay, repeat);
        }
    }

    @Override
    public void onHide() {
        if (canvas != null) {
            canvas.pause();

        }
        // hidden stops location updates from repainting until clearSuppress runs.
        hidden = true;

    }

    /**
     * Returns whether the task had already fired, which tells onPointerReleased that this release
     * ends a zoom. It also turns auto scrolling off.
     */
    protected boolean cancelZoomTimerIfRunning() {
        if (zoomTask != null && this.timer != null) {
            boolean v = zoomTask.fired;
            zoomTask.cancel();
            MapView2.autoScroll = false;
            zoomTask = null;
            repaint();
            return v;
        }
        return false;
    }

    @Override
    public boolean onPointerReleased(int x, int y) {
        // Ignored while closed. The end point and the press point are both turned into map-view
        // coordinates before any use.
        if (lockWasEnabled) return false;
        gestureDetector.onRelease(x, y);
        float[] h = {x, y};
        rotateByRotation(h);
        int tx = (int) h[0];
        int ty = (int) h[1];
        float[] s = {this.pointer.startX, this.pointer.startY};
        rotateByRotation(s);
        int sx = (int) s[0];
        int sy = (int) s[1];
        TileMapView.flushRequests();
        boolean zooming = cancelZoomTimerIfRunning();
        boolean draggingPointMove = false;
        // The panel, track editing and POI selection claim the release first; any of them reports
        // the position and ends the gesture.
        if (mapPanel != null && mapPanel.onPointerReleased(tx, ty)) {
            repaint();
            draggingPointMove = true;
        }
        if (trackLayer.isEnabled()&&trackLayer.isEditing()) {
            trackLayer.onPointerReleased(tx, ty);
            if (navigationLayer != null) {
                navigationLayer.invalidate();
            }
            repaint();
            draggingPointMove = true;
        }
        if (navigationLayer!=null&&navigationLayer.selectPoi(tx, ty)) {
            repaint();
            draggingPointMove = true;
        }
        if (draggingPointMove) {
            trackListener.positionChanged(getLocation());
            return true;
        }
        float velocityX = 0;
        float velocityY = 0;
        boolean rotating = false;
        boolean zoomButtonTap = false;
        // Outside follow mode, a fired zoom or a drag of more than 50 pixels ends the gesture
        // here. A drag without zoom flings when orientation is 0 and either velocity exceeds 0.1.
        if (!zoomControl.isFollowMode() && (zooming || pendingRefresh)) {
            pendingRefresh = false;
            if (!zooming) {
                if (canvas != null && PlaceState.getOrientation() == 0) {
                    velocityX = Math.abs(getFlingVelocityX());
                    velocityY = Math.abs(getFlingVelocityY());
                    rotating = velocityX > 0.1f || velocityY > 0.1f;
                }
            }

            zoomButtonTap = true;
        }
        if (rotating) {
            startFling(x - this.pointer.startX, y - this.pointer.startY, velocityX, velocityY);
        } else {
            if (navigationLayer != null) {
                navigationLayer.invalidate();
            }
            trackListener.positionChanged(getLocation());
        }
        if (zoomButtonTap) return true;
        // A release within 40 pixels of the press is treated as a tap and consumed.
        if (TapDetector.isTap(sx, sy, tx, ty, 40)) {
            switch (PlaceState.getOrientation()) {
                case 3: {
                    int width = MapView2.preferredWidth;
                    int height = MapView2.preferredHeight;
                    break;
                }
                case 5: {
                    int height = MapView2.preferredHeight;
                    break;
                }
                case 6: {
                    int width = MapView2.preferredWidth;
                    break;
                }
            }
            return true;
        }

        // A release in follow mode with no touch activity since the press leaves follow mode and
        // stores the rotation mode for applyCompassState; other releases go to the canvas.
        if (zoomControl.isFollowMode() && !touchActive) {
            densityFactor = MapSettings.rotationMode;
            setFollowing(false);
        } else {
            canvas.onPointerReleased(tx, ty);
        }

        lastTouchPoint[0] = tx;
        lastTouchPoint[1] = ty;
        return false;
    }

    @Override
    public void onNodeSelected(TrackPoint point,
                               boolean force) {
        if (force) {
            // force clears the track selection; otherwise the point moves to the canvas center.
            trackLayer.setSelectedIndex(-1);
        } else if (point != null) {
            point.moveTo(canvas.getCenterX(), canvas.getCenterY());
        }
        if (trackLayer != null) {
            trackLayer.invalidate();
        }
        if (navigationLayer != null) {
            navigationLayer.invalidate();
        }

        requestRedraw();
    }

    @Override
    public boolean isPanelActive() {
        return (this.zoomControl != null && zoomControl.isFollowMode());
    }

    @Override
    public boolean onPointerCheck(int x, int y) {
        // Moves count only while open, outside follow mode and not rotating. Outside track
        // editing, moving more than 50 pixels from the press (2500 is 50 squared) cancels a
        // pending zoom and arms pendingRefresh, which lets the release fling.
        if (!lockWasEnabled && !zoomControl.isFollowMode() && !gestureDetector.rotating) {
            float[] h = {x, y};
            rotateByRotation(h);
            int tx = (int) h[0];
            int ty = (int) h[1];
            canvas.onPointerMoved(tx, ty);
            if (trackLayer.isEnabled()&&trackLayer.isEditing()) {
                trackLayer.onPointerMoved(tx, ty);
            } else {
                if (2500 < TrackRenderer.squaredDistance(pointer.startX, pointer.startY, tx, ty)) {
                    if (zoomTask != null) {
                        cancelZoomTimerIfRunning();
                    }
                    pendingRefresh = true;
                }
            }
        }
        return false;
    }

    @Override
    public void setTrack(Track track2) {
        setTrackInternal(track2, false, false);
    }

    @Override
    public String toString() {
        return "MapLayer2D " + layerTag;
    }

    @Override
    public boolean loadMapView(BaseMap baseMap, MapSnapshot me) throws Exception {
        return loadMapWithView(baseMap, me, false);
    }

    @Override
    public boolean onLongPressMove(int x, int y) {
        // The point is turned into map-view coordinates before the POI layer checks it.
        float[] h = {x, y};
        rotateByRotation(h);
        int tx = (int) h[0];
        int ty = (int) h[1];

        if (navigationLayer != null && navigationLayer.onLongPress(tx, ty)) {
            repaint();
            return true;
        }
        return false;
    }

    @Override
    public int getZoomFactor() {
        // The raw canvas zoom, zoomStep included, unlike getScaleLevel.
        return (canvas != null ? canvas.getZoomLevel() : 1);
    }

    @Override
    public boolean onFlingStart(int direction) {
        // A hold starts a zoom timer after 750 ms, but not while a track is edited or recorded.
        if (!lockWasEnabled && !(trackLayer.isEditing()) && !(trackLayer.isRecording())) {
            scheduleZoomTimerDelay(direction, 750);
            return true;
        }
        return false;
    }

    @Override
    public void zoomIn() {
        // An overzoomed view halves its zoom first, for example from 4 to 2. At level 1 the group
        // moves one level up and loads at level 1.
        int oldFactor = this.getScaleLevel();
        if (oldFactor > 1) {
            this.setZoom(oldFactor / 2);

            repaint();
        } else if (currentMapSource instanceof MapGroup) {
            MapGroup r = (MapGroup) currentMapSource;
            r.moveCurrent(1);
            loadMapLocked(true, r.currentDescriptor(), this.getLocation(), 1);

        }

    }


    @Override
    public void showTrackMenu(boolean track) {
        if (track) {
            showSearchDialog(true);
        }
        repaint();
    }

    @Override
    public void onLayerUpdate() {
    }

    /** Shows or hides the map layer's own controls. */
    public abstract void showControls(boolean show);


    @Override
    public int getLayerZPosition() {
        return 1;
    }

    @Override
    public boolean isAlwaysVisible() {
        return true;
    }

    @Override
    public LayerListener getLayerListener() {
        return null;
    }

    @Override
    public int getLayerType() {
        return 0;
    }

    /** Distance kept from the top of the screen (the controls' button bar). */
    int topInset;

    /** Whether a track is shown that the map can follow. */
    protected boolean isTrackAvailable() {
        // Needs a track with points in the track layer.
        return trackLayer != null && trackLayer.getTrack() != null && trackLayer.getTrack().hasPoints();
    }

    @Override
    public void reload() {
        // Reloads without animation at the current location and scale level, preferring the source
        // over the single map.
        BaseMap map = currentMapSource != null ? currentMapSource : currentMap;
        if (map != null) {
            loadMapLocked(false, map, getLocation(), getScaleLevel());
        }
    }

    /** A 2D map is never shown instead of a 3D one. */
    @Override
    public boolean isForcedFlat() {
        return false;
    }

    @Override
    public MapViewInfo getViewInfo() {
        BaseMap map = currentMapSource != null ? currentMapSource : currentMap;
        // The display name is null before a map is loaded.
        return new MapViewInfo(map != null ? map.getDisplayName() : null, getMapType());
    }

    /** The map canvas. */
    @Override
    public Object getRenderer() {
        return canvas;
    }

    /** Turns the map north up again: the compass (and turning with the heading) goes off. */
    @Override
    public void resetRotation() {
        rotationAngle = 0;
        targetRotation = -1;
        // Going through the zoom control runs applyCompassState, which clears the rotation flags
        // and settings.
        zoomControl.applyCompass(false);
        repaint();
    }

    /** Whether a map loads, tiles load or a picture stands in for the map. */
    @Override
    public boolean isBusy() {
        // touchDragging is also held by a running load.
        return touchDragging || (canvas != null && canvas.isRendering()) || progressLogo.busy;
    }

    /** Whether the map turns, flings or zooms in an animation. */
    @Override
    public boolean isAnimating() {
        return animating || ignoreEvents || progressLogo.hasAnimation();
    }

    /** The crosshair marks the middle of an open map that does not follow the position. */
    @Override
    public boolean isCrosshairVisible() {
        return isOpen() && !zoomControl.isFollowMode();
    }

    @Override
    public void setTopInset(int inset) {
        topInset = inset;
    }

    /** A tap on a POI opens it. */
    @Override
    public void onTap(int x, int y) {
        float[] h = {x, y};
        rotateByRotation(h);
        // The POI is selected only when the press hits the POI layer.
        if (navigationLayer != null && navigationLayer.onPointerPressed((int) h[0], (int) h[1])) {
            navigationLayer.selectPoi((int) h[0], (int) h[1]);
        }
    }

    /** Whether the last position lies on the open map. */
    @Override
    public boolean canTrackPosition() {
        return isOpen() && followingTrack;
    }

    @Override
    public boolean isTrackingPosition() {
        return zoomControl.isFollowMode();
    }

    @Override
    public void setAutoPosition(boolean auto) {
        zoomControl.applyAutoCenter(auto);
    }

    @Override
    public void refresh(boolean all) {
        // With all set, every overlay is invalidated before the repaint.
        if (all) {
            if (navigationLayer != null) {
                navigationLayer.invalidate();
            }
            if (trackLayer != null) {
                trackLayer.invalidate();
            }
            if (routeLayer != null) {
                routeLayer.invalidate();
            }
        }
        repaint();
    }
}
