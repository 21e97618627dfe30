/*
 * Draws point-of-interest markers on the map, hit-tests pointer presses against them, and keeps a
 * selected POI near the view centre whose name and distance go into the status bar. resetAnchor
 * asks the POI manager for an update and passes poiListener, which drops sets from another
 * location source and hands the rest to updateAnchor. updateAnchor replaces the static pois list,
 * picks the POI closest to the view centre and selects it when navigation is active and it lies
 * within the configured distance. drawPois paints every marker through drawPoiLabel, which skips
 * markers outside bounds that recomputeBounds takes from the view corners under the rotation set
 * by setHeading. A press stores its hit in pendingIndex and selectPoi consumes it later. Every
 * loop over the list stops at the first TERMINATOR item.
 */
package app.map2;

import gui.map.CoordinateFormat;
import app.ui3.AppMain;
import app.ui3.Dialogs;
import app.core.AffineMatrix;
import app.map.MarkerCache;
import app.core.Settings;
import app.poi.PoiManager;
import app.poi.PoiSetListener;
import app.web.request.RequestQueue;
import app.ui.Bitmap2;
import app.ui.CanvasGraphics;
import app.account.DeviceInfo;
import gfx.render.GraphicsState;
import core.lib.location.LocationProvider;
import lib.core.net.request.Request;
import core.shared.poi.Poi;
import core.shared.poi.PoiList;
import lib.core.poi.PoiTypes;
import lib.core.poi.PoiUtils;
import app.ui.ChangeListener;
import app.ui.Component;
import app.restaurant.core.AppLog;
import onyx.util.AppState;
import app.restaurant.core.ItemList;
import app.restaurant.core.MessageSink;
import app.restaurant.core.SettingEntry;
import app.restaurant.core.SettingGroup;
import app.restaurant.core.SettingOptions;

import javax.microedition.midlet.MIDlet;

import shared.onyx.lang.StringTable;
import fendelor.apps.common.AppContext;
import fendelor.apps.common.Gui;
import fendelor.apps.common.Navigator;
import fendelor.apps.common.info.InfoView;
import fendelor.map.descriptor.MapDescriptor;

/**
 * Draws PointsOfInterest on the Map Canvas.
 */
public class PoiDrawingPane extends MapView2
  implements ChangeListener, MessageSink {
    /**
     * True while this pane has put POI text into status slot 1; the slot is cleared only when this
     * is set.
     */
    private boolean infoShown;

   /**
    * Builds a new PoiDrawingPane and initializes its settings.
    *
    * @param parent the frame hosting this pane
    */
    public PoiDrawingPane(MapFrame parent) {
        super(parent);
        // Registration failures are logged and swallowed, so the pane is still built without its
        // settings.
        try {
            setEnabled(true);
            AppState settings = AppState.getInstance();
            SettingOptions distanceRange = SettingOptions.range(10, 2000, 10);
            distanceRange.setUnit("m");
            settings.register("wpt.show_distance", "300", new SettingEntry(SettingGroup.DEFAULT, 3, 2, StringTable.waypointMarkDistance, StringTable.nearestWaypointHelp,
              distanceRange, this));
            // Called directly so maxDistanceSq holds the stored value from the start, not only
            // after a later change.
            log("wpt.show_distance");
            settings.register("endpoint.size", "1", new SettingEntry(SettingGroup.DEFAULT, 3, 2, StringTable.poiSizeLabel, StringTable.poiSizeHelp, new SettingOptions(StringTable.sizeOptionsThree), this));
            log("endpoint.size");
        } catch (Exception e) {
            AppLog.info("PoiDrawingPane creation failed " + e);
        }
    }

    /**
     * Static, so the POI set and list are shared by every instance; updateAnchor replaces the list
     * instead of changing it.
     */
    protected static PoiList poiSet;
    protected static ItemList<Poi> pois = new ItemList<Poi>();
    /**
     * Index into pois, or -1 for no selection; it can go stale when pois is replaced, so readers
     * bound-check it.
     */
    protected int selectedIndex = -1;
    /**
     * Square of the wpt.show_distance setting, for example 300 becomes 90000, so comparisons need
     * no square root.
     */
    private int maxDistanceSq;
    /**
     * Index found by the last press; selectPoi reads it later.
     */
    private int pendingIndex;
    private int heading;
    /**
     * Visible area in transformed coordinates, used to skip markers that cannot be seen.
     */
    private int minX, minY, maxX, maxY;

    protected int[] screenPoint = new int[2];
    private Bitmap2 anchorImage;
    private int anchorOffsetX, anchorOffsetY;
    private final int hitRadius = MIDlet.scaleInt(30);
    private final AffineMatrix transform2 = new AffineMatrix();
    /**
     * Reused by expandBounds so no array is created on each call.
     */
    private final float[] pointBuffer = new float[2];

    /**
     * Never true while the map scrolls; squared distances under 1600, that is 40 units, always
     * pass; larger ones are multiplied by the map scale squared and compared with maxDistanceSq,
     * for example 10000 at scale 2 gives 40000, which passes against 90000.
     */
    private boolean isWithinDistance(int dist) {
        if (MapView2.scrollStep != 0) return false;
        if (dist < 40 * 40) return true;
        double zoomLevel = 1.0;
        MapDescriptor desc = MapView2.currentGroup;
        if (desc != null) {
            zoomLevel = desc.getMapData().scale;
        }
        int adjusted = (int) (dist * zoomLevel * zoomLevel);
        return adjusted <= maxDistanceSq;
    }

    private boolean hasActiveMenu() {
        return AppContext.getInstance().getNavigator() != null
          && AppContext.getInstance().getNavigator().isActive();
    }

    /**
     * Opens the POI link and returns true; without a link it shows name and position in a dialog
     * and returns false, as it does for null or on any exception, which is logged.
     */
    public static boolean openPoi(Poi poi) {
        try {
            if (poi != null) {
                String url = poi.getUrl();
                if (url != null) {
                    MIDlet.getInstance().openUrl(url);
                    return true;
                }
                // without a link, show the POI description
                Dialogs.showInfo(poi.getName(), CoordinateFormat.formatPosition(poi.getPosition().toGeo()));
            }
        } catch (Exception e) {
            AppLog.error(StringTable.waypointDocError, e);
        }
        return false;
    }

    public boolean showSelectedPoiInfo() {
        return openPoi(getSelectedPoi());
    }

    /**
     * Maps one view point through transform2 and widens the bounds to include it.
     */
    private void expandBounds(int screenX, int screenY) {
        float[] pt = pointBuffer;
        pt[0] = screenX;
        pt[1] = screenY;
        transform2.transformPoints(pt, 0, pt, 0, 1);
        if (pt[0] < minX) minX = (int) pt[0];
        if (pt[0] > maxX) maxX = (int) pt[0];
        if (pt[1] < minY) minY = (int) pt[1];
        if (pt[1] > maxY) maxY = (int) pt[1];
    }

    /**
     * Starts from inverted extremes so the first corner sets both minimum and maximum, then takes
     * all four corners so a rotated view is fully covered.
     */
    private void recomputeBounds() {
        final int maxInt = Integer.MAX_VALUE;
        minX = maxInt;
        minY = maxInt;
        maxX = Integer.MIN_VALUE;
        maxY = Integer.MIN_VALUE;

        int w = getViewWidth();
        int h = getViewHeight();
        expandBounds(0, 0);
        expandBounds(w, 0);
        expandBounds(w, h);
        expandBounds(0, h);
    }

    /**
     * Draws a waypoint marker.
     *
     * @param g graphics to draw on
     * @param last {@code true} for the selected waypoint, which is drawn even when off the visible bounds
     * @param row number of waypoints at this position
     * @param txt marker label
     * @param x X offset from the map centre
     * @param y Y offset from the map centre
     * @param icon marker icon flag
     * @return {@code true} if the waypoint was drawn
     */
    private boolean drawPoiLabel(CanvasGraphics g, boolean last, int row, String txt,
                                 int x, int y, boolean icon) {
        // transformPoint turns the centre offset into screen coordinates in the shared buffer.
        int[] pt = screenPoint;
        pt[0] = x;
        pt[1] = y;
        transformPoint(pt);
        int screenX = pt[0];
        int screenY = pt[1];

        // Size stays zero until the anchor image is loaded, so the first visibility test uses a
        // point.
        int width;
        int height;
        if (this.anchorImage != null) {
            width = anchorImage.getWidth();
            height = anchorImage.getHeight();
        } else {
            width = 0;
            height = 0;
        }

        int left = screenX - this.anchorOffsetX;
        int top = screenY - this.anchorOffsetY;


        // The marker box runs from left to left plus width and from top to top plus height; it is
        // drawn when it overlaps the bounds, or always when it is the selected one.
        if (((left + width > minX) && (top + height > minY)
          && (left < maxX) && (top < maxY)) || last) {
            if (anchorImage == null) {

                // The anchor image loads on the first visible draw; the fallback icon is anchored
                // at its centre, a cached marker at mid-width and 90% of its height, so a 40-pixel
                // marker gets offset 36.
                this.anchorImage = MarkerCache.getMarker(null, false, icon);
                if (anchorImage == null) {
                    anchorImage = MapStyle.markerIcon;
                    anchorOffsetX = this.anchorImage.getWidth() / 2;
                    anchorOffsetY = this.anchorImage.getHeight() / 2;
                } else {
                   anchorOffsetX = this.anchorImage.getWidth() / 2;
                   anchorOffsetY = (int) (this.anchorImage.getHeight() * 0.90);
                }
            }
            // Stacked POIs get a highlight circle instead of the marker bitmap.
            if (row > 1) {
                // several POIs at the same point get a highlight circle
                drawHighlight(g, screenX, screenY, row);
            } else {
                Bitmap2 img = MarkerCache.getMarker(txt, last, icon);
                GraphicsState.prepare(g, screenX, screenY);
                g.drawRotatedBitmap(img, left, top, screenX, screenY, heading);
            }
            // The graphics state is restored whether or not anything was drawn.
            GraphicsState.restore(g);
            return true;
        }
        GraphicsState.restore(g);

        return false;
    }

    private void drawHighlight(CanvasGraphics g, int x, int y, int row) {
        g.setColor(0x901E2E77);
        g.fillCircle(x, y, MIDlet.scaleInt(4));
        // Colour is set back to white, matching what drawPois set before the loop.
        g.setColor(0xFFFFFFFF);
    }

    /**
     * Collects all close Waypoints surrounding a Waypoint.
     *
     * @param poi the waypoint to start from
     * @return the set of nearby waypoints, or {@code null} if the waypoint has no position
     */
    private PoiList findNearbyPois(Poi poi) {
        // Collects POIs within 15 scaled pixels of the given one, comparing squared distance times
        // zoom with 225 times the scale squared; the given POI is also added when it is in pois,
        // since its own distance is zero.
        PoiList list = new PoiList();
        int zoom = getZoomLevel();

        list.select(poi);

        final int mcX = MapView2.getX();
        final int mcY = MapView2.getY();

        if (poi == null || poi.getPosition() == null) return null;

        int cdX = poi.getPosition().x - mcX;
        int cdY = poi.getPosition().y - mcY;
        final int d = MIDlet.scaleInt(15);
        int ds = d * d;

        for (int n = 0; n < pois.size(); n++) {
            Poi wpt = pois.elementAt(n);
            if (wpt.getKind() == PoiTypes.Kind.TERMINATOR)
                break;
            int distance = TrackRenderer.squaredDistance(cdX, cdY,
              wpt.getPosition().x - mcX, wpt.getPosition().y - mcY) * zoom;
            if (distance < ds) {
                list.add(wpt);
            }
        } // END for n
        return list;
    }

    /**
     * Performs a pointer hit test to find the Waypoint under a pointer event.
     *
     * @param x pointer X coordinate in pixels
     * @param y pointer Y coordinate in pixels
     * @return the array index of the Waypoint under the pointer event
     * or {@code -1} if no Waypoint found
     */
    private int hitTestPoi(int x, int y) {
        // Maps the pointer back through a zoom centred on the view, finds the closest POI, and
        // accepts it only within hitRadius; for example zoom 2, half-width 120 and x 200 give (200
        // + 120) / 2 = 160.
        int index = -1;

        int zoom = getZoomLevel();
        int my = getViewHeight() / 2;
        int mx = getViewWidth() / 2;

        // This maps the pointer back through a zoom centred on the view.
        int adjX = (x - mx * (1 - zoom)) / zoom;
        int adjY = (y - my * (1 - zoom)) / zoom;

        final float zoomf = DeviceInfo.instance.supportsScaling() ? getScale() : 1F;
        // Moves the target point up by half the marker height so a touch on the marker body also
        // hits.
        final int anchorOffset = (anchorImage != null) ? (-1) * anchorImage.getHeight() / 2 / zoom : 0;

        int minDistance = Integer.MAX_VALUE;

        for (int n = 0; n < pois.size(); n++) {
            Poi wpt = pois.elementAt(n);
            if (wpt.getKind() == PoiTypes.Kind.TERMINATOR)
                break;
            int distance = TrackRenderer.squaredDistance(adjX, adjY,
              (int) ((wpt.getPosition().x - MapView2.getX()) * zoomf),
              (int) ((wpt.getPosition().y - MapView2.getY()) * zoomf + anchorOffset // adjust Y to click on anchor as well
              )
            );
            if (distance < minDistance) {
                index = n;
                minDistance = distance;
            }
        }
        // Both the radius and zoom division are integer, so with radius 30 at zoom 1 a hit needs a
        // squared distance below 900.
        if (minDistance < (hitRadius / zoom) * (hitRadius / zoom)) {
            return index;
        }

        return -1;
    }

    /**
     * Returns the currently selected {@code Poi} item.
     *
     * @return the currently selected {@code Poi}
     * or {@code null} if no {@code Poi} is currently selected
     */
    private Poi getSelectedPoi() {
        // Bound check covers an index left over from a replaced list.
        if (selectedIndex >= 0 && pois.size() > selectedIndex) {
            return pois.elementAt(selectedIndex);
        }
        return null;
    }

    /**
     * Matches with PoiUtils.same rather than by reference, so a separate but equal POI object is
     * still found.
     */
    private int indexOfPoi(Poi poi) {
        if (pois == null) return -1;
        for (int i = 0; i < pois.size(); i++) {
            if (PoiUtils.same(pois.get(i), poi)) return i;
        }
        return -1;
    }

    /**
     * Maps setting values 0, 1 and 2 to 0.75, 1.0 and 1.25; any other value or a read failure
     * gives 0.
     */
    private static double getEndpointScale() {
        double size = 0;
        try {
            switch (Settings.getInstance().getInt("endpoint.size")) {
                case 0: {
                    size = 0.75;
                    break;
                }
                case 1: {
                    size = 1.00;
                    break;
                }
                case 2: {
                    size = 1.25;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    private boolean isTrackRunning() {
        return AppContext.getInstance().getTrack() != null &&
               AppContext.getInstance().getTrack().isRecording();
    }

    @Override
    public void resetAnchor() {
        PoiManager.getInstance().requestUpdate(true, poiListener);
    }

    public boolean selectPoi(int x, int y) {
        // Uses the index stored by the last press; x and y are not read.
        int hit = pendingIndex;
        if (hit >= 0) {
            final Poi poi = pois.elementAt(hit);
            if (poi != null) {
                Object value = poi.getPayload();
                // A POI carrying a request has it submitted to the queue before its info view is
                // shown.
                if (poi.hasRequest() && value instanceof Request) {
                    RequestQueue.INSTANCE.submit((Request) value, false);
                }
                selectedIndex = hit;
               AppMain.getDisplay().show(new InfoView(findNearbyPois(pois.elementAt(hit))));
               pendingIndex = 0;
               return true;
            }
        }
        return false;
    }

    public void refresh(boolean paintTask) {
        resetAnchor();
    }

    @Override
    public void onSizeUpdate() {
        super.onSizeUpdate();
        // Bounds depend on the view size, so they are rebuilt after every resize.
        recomputeBounds();
    }

    @Override
    public void log(String p) {
        // Called with a setting key; only the two keys registered in the constructor cause any
        // action.
        if (p.equals("wpt.show_distance")) {
            // stored squared for distance comparisons
            maxDistanceSq = Settings.getInstance().getInt(p);
            maxDistanceSq *= maxDistanceSq;
        }
        else if (p.equals("endpoint.size")) {
            Settings.getInstance().getInt(p);
            // New marker scale, then the cache is emptied so markers are rebuilt at the new size.
            DeviceInfo.instance.setMarkerScale(getEndpointScale());
            MarkerCache.clear();
        }
    }

    @Override
    public void update() {
        resetAnchor();
    }

    protected LocationProvider getCurrentLocationSource() {
        return AppContext.getInstance() != null && AppContext.getInstance().getNavigator() != null ? AppContext.getInstance().getNavigator().getLocationSource() : null;
    }

    /**
     * A set from a different location source is ignored; a null set passes and empties the list.
     */
    private final PoiSetListener poiListener = new PoiSetListener() {
        @Override
        public void onUpdate(PoiList routablePoiSet) {
            if (routablePoiSet != null && !routablePoiSet.matches(getCurrentLocationSource())) {
                return;
            }
            updateAnchor(routablePoiSet);
        }
    };

    protected void updateAnchor(PoiList set) {
        Gui mapToolbar;
        try {
            boolean menuActive = hasActiveMenu();
            if (menuActive) {
                // While navigation is active the selection is chosen again below; otherwise the
                // previous index is kept unless the list is emptied.
                selectedIndex = -1;
            }
            // Re-applies the current heading, which also rebuilds the culling bounds.
            setHeading(heading);
            final AppContext receiver = AppContext.getInstance();
            poiSet = set;
            mapToolbar = receiver.getGui();
            if (poiSet == null || poiSet.getPois() == null) {
                pois = new ItemList<Poi>();
                selectedIndex = -1;
            } else {
                ItemList list = pois = poiSet.getPois();
                int min = Integer.MAX_VALUE;

                int size = list.size();
                // View centre in map units: half the view size, divided by the scale when scaling
                // is supported, plus the map origin; half-width 240 at scale 2 gives origin X plus
                // 120.
                int mcX = MapView2.halfWidth;
                int mcY = MapView2.halfHeight;

                if (DeviceInfo.instance.supportsScaling()) {
                    final float zoomf = getScale();
                    mcX /= zoomf;
                    mcY /= zoomf;
                }

                mcX += MapView2.getX();
                mcY += MapView2.getY();

                int selected = -1;
                Poi closest = null;

                for (int n = 0; n < size; n++) {
                    Poi item = pois.elementAt(n);
                    if (item == null) continue;
                    if (item.getKind() == PoiTypes.Kind.TERMINATOR) break;
                    int distance = TrackRenderer.squaredDistance(mcX, mcY,
                      item.getPosition().x, item.getPosition().y);
                    if (distance < min) {
                        // A closer POI replaces the current closest unless it is tagged END and
                        // lies under 20 units from it, so an endpoint sitting on top of another
                        // POI is never chosen.
                        if (closest == null
                          || TrackRenderer.squaredDistance(closest.getPosition().x, closest.getPosition().y, item.getPosition().x, item.getPosition().y) >= 20 * 20
                          || item.getTag() == null   // endpoint
                          || !item.getTag().equals("END")
                        ) {
                            selected = n;
                            closest = item;
                            min = distance;
                        } // else not showing point which is very close and is end point
                    }
                }

                // Selection needs a candidate, active navigation, and a centre distance that
                // isWithinDistance accepts.
                if (
                  selected >= 0
                  && menuActive
                  && isWithinDistance(min)
                ) {
                    selectedIndex = selected;

                    double distToPoi = 0;
                    Poi poi = getSelectedPoi();
                    Navigator receiver2 = AppContext.getInstance().getNavigator();

                    int distToPoiInt = 0;
                    String text = "";

                    if (poi != null && poi.getPosition() != null) {
                        distToPoi = receiver2.getPosition().distanceTo(poi.getPosition().toGeo());
                        // Rounds to the nearest 10 m: 1236 m gives 123.6 plus 0.5, truncated to
                        // 124, so 1240.
                        distToPoiInt = (int) (distToPoi / 10 + 0.5) * 10;
                    }

                    // Up to 1000 m shows metres; beyond that kilometres with a fraction, so 1240
                    // shows as 1.24km.
                    if (distToPoiInt <= 1000) {
                        text = " (" + distToPoiInt + "m)";
                    } else {
                        text = " (" + (distToPoiInt / 1000.0) + "km)";
                    }

                    // The status text is left alone while a track is being recorded.
                    if (mapToolbar != null
                      && poi != null
                      && !isTrackRunning()
                    ) {
                        String str = poi.getDescription();
                        if (str != null) {
                            str = " |" + str + "| ";
                        }
                        mapToolbar.setStatusText(poi.getName() + (str != null ? str : "") + text, 1);

                        infoShown = true;
                    }
                }
            }

        } catch (Exception e) {
            // Returning here skips the status-clearing step below.
            AppLog.error("PoiDrawingPane." + "iniAnchor", e);
            return;
        }

        try {
            // Clears status slot 1 only when nothing is selected and this pane wrote the text.
            if (
              selectedIndex < 0
                && mapToolbar != null
                && infoShown
            ) {
                mapToolbar.setStatusText(null, 1);
                infoShown = false;
            }
            AppContext.getInstance().getNavigator().refresh();
        } catch (Exception e) {
            AppLog.error("PoiDrawingPane." + "iniAnchor", e);
        }
    }

    public void setSelectedPoi(Poi selected) {
        // Becomes -1 when the POI is not in the current list.
        selectedIndex = indexOfPoi(selected);
    }

    /**
     * Sets heading for text direction, in degrees.
     *
     * @param h heading in degrees
     */
    public synchronized void setHeading(int h) {
        // Synchronized so the heading, rotation and bounds are set together.
        heading = h;
        if (DeviceInfo.instance.supportsScaling())
            transform2.rotate((float) Math.toRadians(h), getViewWidth() / 2, getViewHeight() / 2);
        recomputeBounds();
    }

    @Override
    public boolean onPointerPressed(int x, int y) {
        // Only records the hit; the selection happens when selectPoi is called.
        pendingIndex = hitTestPoi(x, y);
        return pendingIndex >= 0;
    }

    @Override
    public void onChanged(Component origin) {
        showSelectedPoiInfo();
    }

    @Override
    public boolean paint(CanvasGraphics g) {
        return drawPois(g, -1, -1);
    }

    @Override
    public boolean isVisibleOnScreen() {
        return false;
    }

    public boolean drawPois(CanvasGraphics override, int __centreX, int __centreY) {
        CanvasGraphics g = override;
        if (DeviceInfo.instance.supportsScaling()) {
            g = applyTransform(g);
        }

        final int offX, offY;

        // A centre of -1 means use the map origin; other values are an explicit centre.
        if (__centreX == -1) {
            offX = MapView2.getX();
            offY = MapView2.getY();
        } else {
            offX = __centreX;
            offY = __centreY;
        }

        ItemList<Poi> poiList = pois;

        if (poiList == null) {
            return false;
        }

        try {
            int psize = poiList.size();
            if (psize == 0)
                return false;

            // Takes an array snapshot and shortens the count to stop at the first TERMINATOR item.
            Object[] items = pois.toArray();
            for (int i = 0; i < psize; i++) {
                Poi p = (Poi) items[i];
                if (p != null && p.getKind() == PoiTypes.Kind.TERMINATOR) {
                    psize = i;
                    break;
                }
            }
            // Batch mode is switched off in the finally block, even if drawing throws.
            GraphicsState.setBatchMode(g, true);
            g.setColor(0xFFFFFFFF);

            Poi selected = null;
            if (selectedIndex >= 0 && selectedIndex < psize)
                selected = (Poi) items[selectedIndex];

            // Draws from the end backwards so earlier POIs land on top, skipping the selected one,
            // which is drawn last and forced visible.
            for (int i = psize - 1; i >= 0; i--) {
                Poi poi = (Poi) items[i];
                if (poi == selected)
                    continue;
                drawPoiLabel(g, false, poi.getClusterSize(), poi.getLabel(),
                  poi.getPosition().x - offX, poi.getPosition().y - offY, poi.hasIcon());
            }
            // draws selected Waypoint last
            if (selected != null) {
                drawPoiLabel(g, true, selected.getClusterSize(), selected.getLabel(),
                  selected.getPosition().x - offX, selected.getPosition().y - offY,
                  selected.hasIcon());
            }
        } catch (Exception e) {
            AppLog.error("PoiDrawingPane.draw " + e.getMessage(), e);
        } finally {
            GraphicsState.setBatchMode(g, false);
        }

        return false;
    }

    /** Whether the pane shows POIs (those of the route followed). */
    public boolean hasRoute() {
        return pois != null && !pois.isEmpty();
    }

    /** A long press on a POI opens it at once. */
    public boolean onLongPress(int x, int y) {
        // Unlike a plain press, a long press selects the POI and opens it at once without going
        // through pendingIndex.
        int hit = hitTestPoi(x, y);
        if (hit < 0) {
            return false;
        }
        selectedIndex = hit;
        return openPoi(getSelectedPoi());
    }
}
