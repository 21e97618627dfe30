package app.map.layer.vector;

import android.view.ViewGroup;

import app.boundary.Bounds;
import app.boundary.Boundary;
import app.boundary.Location2;
import app.poi.Poi;
import app.track.MapEvent;
import app.track.Track;
import app.ui.DisplayController;
import app.ui3.BaseMapLayer;

import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import javax.microedition.midlet.MIDlet;

import fendelor.apps.common.Action;
import fendelor.apps.common.AppContext;
import fendelor.apps.common.AppListener;
import fendelor.apps.common.Gui;
import fendelor.apps.common.Screen;
import app.map2.LayerListener;
import app.map2.MapLayerApi;
import app.map2.RenderState;
import fendelor.map.descriptor.BaseMap;
import fendelor.map.descriptor.MapDescriptor;
import fendelor.map.descriptor.RegionMap;

/**
 * Map layer backed by a Mapbox view. Camera moves are posted to the UI thread, and many listener
 * callbacks are left empty.
 */
public class VectorMapLayer extends BaseMapLayer implements MapLayerApi, AppListener
{
    private Track track;
    private BaseMap source;
    private MapboxMapView mapView;
    
    private final Gui host;

    public VectorMapLayer(Gui owner)
    {
        this.host = owner;
        // Builds the Mapbox view at once, so mapView is non-null after construction and isOpen
        // reports true.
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

    private void runOnUiThread(Runnable r)
    {
        DisplayController.instance.runOnUiThread(r);
    }

    private void reloadTrack()
    {
        // Navigates back to the map screen before updating, so the update runs with the map screen
        // showing.
        host.navigate(null, null, Screen.MAP);
        updateView();
    }

    @Override
    public BaseMap[] getSources()
    {
        // Always a one-element array, even when source is still null before loadMapView.
        return new BaseMap[]
        { source };
    }

    @Override
    public int getLayerType()
    {
        return 0;
    }

    @Override
    public BaseMap getSource()
    {
        return getCurrentSource();
    }
    
    @Override
    public int getLayerMode()
    {
        // Throws if called before loadMapView has set a source.
        return source.getMode();
    }
    
    @Override
    public Object getNativeView()
    {
        return mapView;
    }

    @Override
    public String toString()
    {
        return "MapLayerVector";
    }
    
    @Override
    public void requestClose()
    {
        close();
    }
    
    @Override
    public RenderState captureState()
    {
        RenderState state = new RenderState();
        state.location = currentPosition();
        return state;
    }
    
    @Override
    public void clearZoom()
    {
        // Camera changes are applied by MapboxMapView once its map future completes, so a zoom set
        // before the map loads is not lost.
        mapView.setZoom(0);
    }
    
    @Override
    public void zoomToCenterAsync()
    {
        // Camera work is posted to the UI thread because the Mapbox view must be touched there.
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
    public Location2 getCenter()
    {
        return currentPosition();
    }
    
    @Override
    public void applyState(RenderState state)
    {
        // A null state, or a state without a location, leaves the camera where it is.
        if (state != null && state.location != null) showPoint(state.location);
    }

    @Override
    public boolean handleTouch()
    {
        // Forwards the last native event straight to the map view and always reports the touch as
        // handled.
        mapView.dispatchTouchEvent(getInput().getLastNativeEvent());
        return true;
    }
    
    @Override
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
    
    @Override
    public void onResize(int w, int h)
    {
    }

    @Override
    public void onReset()
    {
    }

    @Override
    public void close()
    {
        // Closing runs on the UI thread; mapView keeps its reference, so isOpen stays true
        // afterwards.
        runOnUiThread(this::closeMapView);
    }
    
    @Override
    public void onAction(Action action, Location2 reference)
    {
        showPoint(reference);
    }

    @Override
    public boolean isLoading()
    {
        return false;
    }
    
    @Override
    public boolean isFollowing()
    {
        return false;
    }
    
    @Override
    public void onPoiSelected(Poi poi)
    {
    }

    @Override
    public boolean hasActiveTrack()
    {
        return track != null && track.active;
    }

    @Override
    public void setActive(boolean active)
    {
        mapView.resetTrackState();
    }
    
    @Override
    public void onEvent(MapEvent event, boolean firstPass)
    {
    }

    @Override
    public void onBoundsChanged(Boundary source, Bounds region)
    {
    }

    @Override
    public void onTrackUpdated(Track track)
    {
    }

    @Override
    public void onDetach()
    {
    }
    
    @Override
    public void onVisibilityChanged(boolean visible)
    {
    }

    @Override
    public void onFocusChanged(boolean focused)
    {
    }

    @Override
    public float getScaleFactor()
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
    public MapDescriptor getRootDescriptor()
    {
        BaseMap map = source;
        // Gives null when no source has been loaded yet.
        return map == null ? null : map.getRootDescriptor();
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

    @Override
    public void onRouteReady()
    {
    }

    @Override
    public void release()
    {
    }

    @Override
    public void setInteractive(boolean enable)
    {
    }
    
    @Override
    public int getOverviewMode()
    {
        return -1;
    }

    @Override
    public BaseMap getCurrentSource()
    {
        return source;
    }

    public void initMapView()
    {
        // Guard so repeated calls never create a second map view.
        if (mapView != null) return;

        // The Mapbox instance is set up and marked connected before the view is built.
        Mapbox.getInstance(MIDlet.U());
        Mapbox.setConnected(true);
        mapView = new MapboxMapView(MIDlet.U(), AppContext.getInstance().getGui())
        {
            @Override
            public void onMapReady(MapboxMap mapboxMap)
            {
                // Announces the loaded map to the owner's listener from the Mapbox ready callback.
                VectorMapLayer.this.owner.listener.notifyMapLoaded();
            }
        };
        // The map view fills its parent in both directions.
        mapView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mapView.setBearingListener(host::onBearingChanged);

        ((javax.microedition.midlet.c_2) MIDlet.U()).g(mapView);
        mapView.x0(null);
    }

    @Override
    public void setTrack(Track track)
    {
        // Binds the track to the current source's root descriptor; a non-null track passed before
        // loadMapView throws, because source is still null.
        if (track != null) track.bindDescriptor(source.getRootDescriptor());
        this.track = track;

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
        // The camera move is posted, not done, so the empty array never reflects where the camera
        // ends up.
        return new int[0];
    }

    @Override
    public boolean loadMapView(BaseMap map, RenderState state)
    {
        // The source is stored before rendering; a map that is not a RegionMap fails the cast
        // after source has already changed.
        source = map;
        mapView.applyRenderState((RegionMap) map, state);
        return true;
    }
    
    @Override
    public void zoomIn()
    {
        runOnUiThread(() -> resetZoom());
    }
}
