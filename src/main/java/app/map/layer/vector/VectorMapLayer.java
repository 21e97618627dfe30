/*
 * Presents a Mapbox-backed view as a map session layer. It owns one MapboxMapView, created in the
 * constructor, placed beneath the screen's canvas when shown and fed the canvas's raw touch
 * events. Map loading goes through loadMapView, which stores the base map, has the view render
 * that region and then attaches the app's current track. Centring, zooming, reloading the track
 * and closing are posted to the UI thread through DisplayController. Most session methods for
 * rotation, following, routing and panels are no-ops or return fixed answers.
 */
package app.map.layer.vector;

import android.view.ViewGroup;

import app.boundary.Location2;
import core.shared.poi.Poi;
import app.restaurant.tracklog.Track;
import app.restaurant.tracklog.TrackPoint;
import app.tracks.TrackSet;
import app.ui.CanvasGraphics;
import app.ui.DisplayController;
import app.ui3.Layer;

import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import javax.microedition.midlet.MIDlet;

import fendelor.apps.common.UiEvent;
import core.lib.location.LocationFix;
import core.lib.location.LocationProvider;
import fendelor.apps.common.AppContext;
import app.ui3.AppMain;
import fendelor.apps.common.Gui;
import app.map2.LayerListener;
import app.map2.MapSession;
import app.map2.MapViewInfo;
import app.map2.MapSnapshot;
import fendelor.map.descriptor.BaseMap;
import fendelor.map.descriptor.MapDescriptor;
import fendelor.map.descriptor.MapGroup;

public class VectorMapLayer extends Layer implements MapSession
{
    /**
     * The track shown on the map; it is set through setTrack, which loadMapView and setTrackSet
     * also call.
     */
    private Track track;
    /**
     * Null until the first loadMapView; getLayerMode and setTrack with a non-null track
     * dereference it, so they need a load first.
     */
    private BaseMap source;
    private MapboxMapView mapView;
    
    private final Gui host;

    public VectorMapLayer(Gui owner)
    {
        this.host = owner;
        // The map view exists as soon as the layer is built, so the methods using mapView don't
        // check it for null.
        initMapView();
    }
    
    private void centerOnPoint(Location2 target)
    {
        mapView.moveCameraTo(target);
    }

    private void zoomToCenter()
    {
        mapView.resetCameraView();
    }

    private void resetZoom()
    {
        mapView.zoomToBounds();
    }

    /**
     * Camera moves, zoom changes, the track reload and closing all pass through here so they run
     * on the UI thread.
     */
    private void runOnUiThread(Runnable r)
    {
        DisplayController.instance.runOnUiThread(r);
    }

    private void reloadTrack()
    {
        // The host screen is shown before the track is drawn again.
        AppMain.getDisplay().show(host);
        updateView();
    }

    @Override
    public BaseMap[] getBaseMaps()
    {
        return new BaseMap[]
        { source };
    }

    @Override
    public int getLayerType()
    {
        return 0;
    }

    @Override
    public BaseMap getSelectedMap()
    {
        return getMapSource();
    }
    
    public int getLayerMode()
    {
        return source.getCurrentIndex();
    }
    
    @Override
    public Object getRenderer()
    {
        return mapView;
    }

    @Override
    public String toString()
    {
        return "MapLayerVector";
    }
    
    public void requestClose()
    {
        close();
    }
    
    @Override
    public MapSnapshot captureViewState()
    {
        MapSnapshot state = new MapSnapshot();
        // Only the centre is recorded; the zoom field keeps MapSnapshot's default.
        state.center = currentPosition();
        return state;
    }
    
    public void clearZoom()
    {
        // Sets the absolute zoom to 0 rather than stepping by one level.
        mapView.setZoom(0);
    }
    
    @Override
    public void zoomOut()
    {
        // Through zoomToCenter and resetCameraView, this zooms out by one level.
        runOnUiThread(() -> zoomToCenter());
    }

    @Override
    public int getZoomFactor()
    {
        return 0;
    }

    @Override
    public MapType getMapType()
    {
        return MapType.MAP_TYPE_VECTOR;
    }
    
    @Override
    public Location2 getLocation()
    {
        return currentPosition();
    }
    
    @Override
    public void applyView(MapSnapshot state)
    {
        // A null snapshot or a null centre leaves the camera unchanged.
        if (state != null && state.center != null) showPoint(state.center);
    }

    public boolean handleTouch()
    {
        // Forwards the screen's last native event whole, ignoring the coordinates the pointer
        // callbacks receive; returning true reports the touch as handled.
        mapView.dispatchTouchEvent(screen.getLastNativeEvent());
        return true;
    }
    
    public Location2 currentPosition()
    {
        return mapView.currentPosition();
    }
    
    @Override
    public int getLayerZPosition()
    {
        return 0;
    }

    @Override
    public boolean isRouteVisible()
    {
        return false;
    }
    
    @Override
    public void dispose()
    {
        close();
    }
    
    public void onResize(int w, int h)
    {
    }

    public void onReset()
    {
    }

    @Override
    public void close()
    {
        runOnUiThread(this::closeMapView);
    }
    
    @Override
    public void onEvent(UiEvent action, Location2 reference)
    {
        // The action kind is ignored; every event just centres on the reference point.
        showPoint(reference);
    }

    @Override
    public boolean isBusy()
    {
        return false;
    }
    
    @Override
    public boolean isFollowing()
    {
        return false;
    }
    
    @Override
    public void showPoi(Poi poi)
    {
    }

    public boolean hasActiveTrack()
    {
        // False both when no track is set and when the set track is inactive.
        return track != null && track.active;
    }

    @Override
    public void setActive(boolean active)
    {
        // The flag is ignored: activating and deactivating both clear the POI selection.
        mapView.resetTrackState();
    }
    
    public void onTrackUpdated(Track track)
    {
    }

    @Override
    public void onDeactivate()
    {
    }
    
    public void onVisibilityChanged(boolean visible)
    {
    }

    public void onFocusChanged(boolean focused)
    {
    }

    @Override
    public float getTrackZoomScale()
    {
        return 0;
    }
    
    @Override
    public void redraw()
    {
    }

    @Override
    public void onLayerUpdate()
    {
    }

    @Override
    public Track getTrack()
    {
        return track;
    }

    @Override
    public LayerListener getLayerListener()
    {
        return null;
    }
    
    @Override
    public void showTrackMenu(boolean visible)
    {
    }
    
    @Override
    public MapDescriptor getMapDescriptor()
    {
        BaseMap map = source;
        // Null before any map has been loaded.
        return map == null ? null : map.asDescriptor();
    }

    @Override
    public boolean isOpen()
    {
        return mapView != null;
    }
    
    @Override
    public boolean isPanelActive()
    {
        return false;
    }

    @Override
    public boolean isSupported()
    {
        return false;
    }

    public void onRouteReady()
    {
    }

    public void release()
    {
    }

    @Override
    public void setMapEnabled(boolean enable)
    {
    }
    
    @Override
    public int getOverviewMode()
    {
        return -1;
    }

    @Override
    public BaseMap getMapSource()
    {
        return source;
    }

    public void initMapView()
    {
        // Prevents a second view from being created; the constructor makes the first call.
        if (mapView != null) return;

        // Mapbox is initialised with the context before any Mapbox MapView is built.
        Mapbox.getInstance(MIDlet.getContext());
        Mapbox.setConnected(true);
        // The anonymous subclass supplies the onMapReady that applyRenderState chains on the map
        // future, telling the host the map changed.
        mapView = new MapboxMapView(MIDlet.getContext(), AppContext.getInstance().getGui())
        {
            @Override
            public void onMapReady(MapboxMap mapboxMap)
            {
                host.mapChanged(VectorMapLayer.this, false);
            }
        };
        // The view fills its parent, so it lies under the whole canvas.
        mapView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Camera bearings reach the host's compass as whole degrees.
        mapView.setBearingListener(host::setCompassAngle);

        ((javax.microedition.midlet.LifecycleHost) MIDlet.getContext()).setCallbacks(mapView);
        // Once the hosting context forwards lifecycle callbacks to the view, onCreate(null) starts
        // it without saved state.
        mapView.onCreate(null);
    }

    @Override
    public void setTrack(Track track)
    {
        // The track is bound to the current source's descriptor, so a non-null track needs a
        // loaded source; null clears the track.
        if (track != null) track.setMap(source.asDescriptor());
        this.track = track;

        // The view receives the track even when it is null.
        mapView.setTrack(track);
    }

    @Override
    public void refresh()
    {
        runOnUiThread(() -> reloadTrack());
    }

    public int[] showPoint(Location2 point)
    {
        runOnUiThread(() -> centerOnPoint(point));
        // Centring happens later on the UI thread; the empty array carries no screen coordinates.
        return new int[0];
    }

    @Override
    public boolean loadMapView(BaseMap map, MapSnapshot state)
    {
        // The source is stored before rendering; a map that is not a MapGroup fails the cast
        // after source has already changed.
        source = map;
        mapView.applyRenderState((MapGroup) map, state);
        // The open track's line goes onto the map.
        Track open = AppContext.getInstance().getTrack().getCurrentTrack();
        if (open != null) setTrack(open);
        return true;
    }
    
    @Override
    public void zoomIn()
    {
        // Through resetZoom and zoomToBounds, this zooms in by one level.
        runOnUiThread(() -> resetZoom());
    }

    // ---- on the map screen

    /** The map view draws the map itself. */
    @Override
    public void paint(CanvasGraphics g)
    {
    }

    /** The map view lies under the screen's canvas, which hands it the touches (handleTouch). */
    @Override
    public void onShow()
    {
        ViewGroup parent = (ViewGroup) screen.getParent();
        // Index 0 puts the map view under the canvas. The parent check skips a view that already
        // has a parent, which Android rejects, and nothing happens while the screen has no parent.
        if (parent != null && mapView.getParent() == null) parent.addView(mapView, 0);
    }

    @Override
    public boolean onPointerPressed(int x, int y)
    {
        return handleTouch();
    }

    @Override
    public boolean onPointerCheck(int x, int y)
    {
        return handleTouch();
    }

    @Override
    public boolean onPointerReleased(int x, int y)
    {
        return handleTouch();
    }

    /** Ends the map view (which stops the local server) and takes it off the screen. */
    private void closeMapView()
    {
        mapView.onDestroy();
        // Removing the view from its parent lets a later onShow add it again.
        if (mapView.getParent() != null) ((ViewGroup) mapView.getParent()).removeView(mapView);
    }

    /** Draws the track's line again. */
    private void updateView()
    {
        // Without a track, nothing is redrawn.
        if (track != null) mapView.setTrack(track);
    }

    // ---- the rest of the map session: the map view moves, turns and follows by itself

    @Override
    public boolean isClosed()
    {
        return !isOpen();
    }

    @Override
    public void reload()
    {
        // Re-renders the same source centred on the current camera position; before any load it
        // does nothing.
        if (source != null) loadMapView(source, captureViewState());
    }

    @Override
    public boolean isForcedFlat()
    {
        return false;
    }

    @Override
    public MapViewInfo getViewInfo()
    {
        // The display name is null until a source is loaded.
        return new MapViewInfo(source != null ? source.getDisplayName() : null, getMapType());
    }

    @Override
    public Location2 getCenterCoordinate()
    {
        return currentPosition();
    }

    @Override
    public int getBaseZoom()
    {
        return 0;
    }

    @Override
    public void onScroll(int x, int y)
    {
    }

    @Override
    public void resetRotation()
    {
    }

    @Override
    public void skipNextRotation()
    {
    }

    @Override
    public boolean isAnimating()
    {
        return false;
    }

    @Override
    public boolean isCrosshairVisible()
    {
        return false;
    }

    @Override
    public void setTopInset(int inset)
    {
    }

    /** With all, the POIs are loaded again. */
    @Override
    public void refresh(boolean all)
    {
        // Without all, nothing happens.
        if (all) mapView.resetTrackState();
    }

    @Override
    public void paintIfAllowed(CanvasGraphics g)
    {
    }

    @Override
    public boolean isAlwaysVisible()
    {
        return true;
    }

    @Override
    public void onHide()
    {
    }

    /** Taps reach the map view with the touches (handleTouch). */
    @Override
    public void onTap(int x, int y)
    {
    }

    @Override
    public boolean onFlingStart(int direction)
    {
        return false;
    }

    @Override
    public void onSearch(boolean selection)
    {
    }

    @Override
    public void clearSuppress()
    {
    }

    @Override
    public void onLocationUpdate(LocationProvider provider, LocationFix fix)
    {
    }

    @Override
    public void setFollowing(boolean follow)
    {
    }

    @Override
    public boolean canTrackPosition()
    {
        return false;
    }

    @Override
    public boolean isTrackingPosition()
    {
        return false;
    }

    @Override
    public void setAutoPosition(boolean auto)
    {
    }

    @Override
    public void setTrackSet(TrackSet set, Track track)
    {
        // The set itself is dropped; getTrackSet stays null.
        setTrack(track);
    }

    @Override
    public TrackSet getTrackSet()
    {
        return null;
    }

    @Override
    public void setRoute(Track route)
    {
    }

    @Override
    public boolean isTrackEditing()
    {
        return false;
    }

    @Override
    public void centerOnNode(TrackPoint node, boolean locked)
    {
        // A TrackPoint is passed as a Location2, and locked is ignored.
        showPoint(node);
    }

    @Override
    public void onNodeSelected(TrackPoint node, boolean center)
    {
        if (center) showPoint(node);
    }
}
