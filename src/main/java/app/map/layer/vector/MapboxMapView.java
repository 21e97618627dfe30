/*
 * Wraps a Mapbox map view as a layer. Every camera, zoom and style call is chained onto one lazily
 * created future for the map, so calls made before the map exists run once it arrives. When the
 * map arrives, its built-in compass is turned off. Camera idles then feed the bearing listener and
 * a throttled history of centre points, and clicks look up POIs and hand a selection to the host
 * GUI. applyRenderState starts a local tile server for a region, points the style at it when the
 * server runs, and moves the camera to a clamped zoom. Track lines and POI layers are attached to
 * the style through two manager objects.
 */
package app.map.layer.vector;

import android.content.Context;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;

import app.boundary.Location2;
import app.poi.callback.PoiCallback;
import app.poi.convert.GeoConverter;
import app.map.query.PoiIconRegistrar;
import app.poi.layer.PoiLayerManager;
import app.track.layer.TrackLayerManager;
import core.shared.poi.PoiList;
import app.restaurant.core.Task;
import app.restaurant.core.TaskRunner;
import app.restaurant.core.history.History;
import core.shared.throttle.Throttle;
import core.shared.throttle.ThrottleMode;
import app.restaurant.tracklog.Track;
import app.webserver.HttpServer;
import app.webserver.TileUrl;

import java.util.HashSet;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.IntConsumer;

import javax.microedition.midlet.LifecycleCallbacks;

import java.time.Duration;

import shared.onyx.microedition.lcdui.Layer;

import fendelor.apps.common.Gui;
import fendelor.apps.common.info.PoiSelection;
import app.map2.MapSnapshot;
import fendelor.map.descriptor.MapGroup;

class MapboxMapView extends MapView implements Layer, LifecycleCallbacks, PoiCallback
{
    /**
     * Returned by currentPosition until the map future has completed.
     */
    private static final Location2 DEFAULT_LOCATION = new Location2(47.6828, 13.0921, 0.0F);

    private CompletableFuture<MapboxMap> mapFuture;
    private IntConsumer bearingListener;

    /**
     * Camera-centre recording passes through this throttle with a 500 ms duration; Runnable::run
     * makes the throttle execute the work directly instead of posting it elsewhere.
     */
    private final Throttle throttle = new Throttle(ThrottleMode.DEFAULT, Duration.ofMillis(500L), Runnable::run);
    private final History<LatLng> positionHistory = new History<>();
    /**
     * POI names whose icons have already been requested, so each name is registered at most once.
     */
    private final HashSet<String> loadedStyles = new HashSet<>();
    private final CompletableFuture<Void> readyFuture = new CompletableFuture<>();
    private final PoiLayerManager trackPainter = new PoiLayerManager();

    private final TrackLayerManager trackRenderer = new TrackLayerManager();
    private final Gui host;

    public MapboxMapView(Context context, Gui attrs)
    {
        super(context);
        this.host = attrs;
        // readyFuture completes when Mapbox reports that the map has finished loading.
        addOnDidFinishLoadingMapListener(() -> completeReady());
        // Calling getMapFuture here sends the single getMapAsync request at construction time.
        getMapFuture().thenAccept(map -> onMapLoaded(map));
    }

    private CompletableFuture<Style> whenMapReady()
    {
        // Each call makes a new future, completed with the style Mapbox hands back once the map
        // exists; style work is chained on it.
        CompletableFuture<Style> future = new CompletableFuture<>();
        getMapFuture().thenAccept(map -> map.getStyle(future::complete));
        return future;
    }

    private static void notifyBearing(IntConsumer consumer, int bearing)
    {
        if (consumer != null) consumer.accept(bearing);
    }

    private void onMapLoaded(MapboxMap map)
    {
        // The built-in compass is off because the bearing goes to bearingListener through
        // notifyBearing instead.
        map.getUiSettings().setCompassEnabled(false);
        // Camera idle, not every move, triggers onCameraMove, so the bearing and centre history
        // update after the camera settles.
        map.addOnCameraIdleListener(() -> onCameraIdle(map));
        map.addOnMapClickListener((point) -> onMapClick(map, point));
        // The track renderer and the POI layers each wait on their own style future.
        whenMapReady().thenAccept((style) -> onTrackSourceReady(style));
        whenMapReady().thenAccept((style) -> onStyleLoaded(style));
    }

    private Optional<MapboxMap> currentMapOptional()
    {
        try
        {
            // get() is only reached after isDone() is true, so it does not wait; a future that
            // completed exceptionally ends in the catch and yields empty.
            return getMapFuture().isDone() ? Optional.of(getMapFuture().get()) : Optional.empty();
        } catch (Exception ignored)
        {
        }
        return Optional.empty();
    }

    private void onCameraIdle(MapboxMap map)
    {
        onCameraMove(map);
    }

    private boolean onMapClick(MapboxMap map, LatLng point)
    {
        return onMapTapped(map, point);
    }

    private void onTrackSourceReady(Style style)
    {
        trackRenderer.attachTo(this, style);
    }

    private void onStyleLoaded(Style style)
    {
        trackPainter.addLayers(this, style);
    }

    private void completeMapFuture(MapboxMap map)
    {
        mapFuture.complete(map);
    }

    private void completeReady() {
        readyFuture.complete(null);
    }

    private void updateFromCamera(MapboxMap map) {
        CameraPosition position = map.getCameraPosition();
        LatLng target = position.target;
        // This history is what getCenterSource exposes.
        positionHistory.add(target);
    }

    private CompletableFuture<MapboxMap> getMapFuture()
    {
        // The future is created on first use only; later calls share it, so getMapAsync is
        // requested once.
        if (mapFuture == null)
        {
            mapFuture = new CompletableFuture<>();
            getMapAsync((map) -> completeMapFuture(map));
        }
        return mapFuture;
    }

    private void onCameraMove(MapboxMap map)
    {
        CameraPosition position = map.getCameraPosition();
        // The bearing is truncated to an int, so 359.7 degrees becomes 359.
        notifyBearing(bearingListener, (int) position.bearing);
        throttle.submit(() -> updateFromCamera(map));
    }

    private boolean onMapTapped(MapboxMap map, LatLng point)
    {
        PoiList result = PoiLayerManager.queryPois(map, point);
        // With no POI under the tap, both the host's info panel and the highlighted POI are
        // cleared.
        if (result.getPois().isEmpty())
        {
            host.showInfo(null);
            trackPainter.showSelectedPoi(null);
            return false;
        }
        trackPainter.showSelectedPoi(result.getSelected());
        PoiSelection selection = new PoiSelection(result);
        selection.setShowInfo(false);
        host.showInfo(selection);
        // Both branches return false, so this listener never reports the click as consumed.
        return false;
    }

    public void moveCameraTo(Location2 point) {
        getMapFuture().thenAccept((map) ->
        {
            CameraPosition.Builder position = new CameraPosition.Builder();
            position.target(new LatLng(point.getLatitude(), point.getLongitude()));
            map.setCameraPosition(position.build());
        });
    }

    public void moveCameraToZoom(Location2 point, int zoom)
    {
        getMapFuture().thenAccept((map) ->
        {
            CameraPosition.Builder position = new CameraPosition.Builder();
            position.target(new LatLng(point.getLatitude(), point.getLongitude()));
            position.zoom(zoom);
            map.setCameraPosition(position.build());
        });
    }

    public void setZoom(int zoom)
    {
        // Sets an absolute zoom level; VectorMapLayer.clearZoom passes 0.
        getMapFuture().thenAccept((map) -> map.moveCamera(CameraUpdateFactory.zoomTo(zoom)));
    }

    public final void setBearingListener(IntConsumer listener)
    {
        bearingListener = listener;
    }

    public void setStyleUrl(String styleUrl)
    {
        getMapFuture().thenAccept((map) -> map.setStyle(styleUrl));
    }

    public void resetCameraView()
    {
        // Zooms out by one level rather than restoring a stored view.
        getMapFuture().thenAccept((map) -> map.moveCamera(CameraUpdateFactory.zoomOut()));
    }
    
    public Location2 currentPosition()
    {
        // Before the map exists, this yields DEFAULT_LOCATION rather than null.
        return currentMapOptional().map(MapboxMap::getCameraPosition).map(GeoConverter::fromCameraPosition).orElse(DEFAULT_LOCATION);
    }
    
    @Override
    public void onPoiNames(String poiName)
    {
        // The name is recorded before the asynchronous registration, so repeated calls while the
        // style is pending are dropped instead of queuing duplicate registrations.
        if (loadedStyles.contains(poiName)) return;
        loadedStyles.add(poiName);
        
        whenMapReady().thenAccept(style -> PoiIconRegistrar.registerIcon(style, poiName));
    }
    
    @Override
    public History<LatLng> getCenterSource()
    {
        return positionHistory;
    }
    
    public void applyRenderState(MapGroup region, MapSnapshot state)
    {
        // Falls back to the region's center when there is no state or no location.
        Location2 target = state == null || state.center == null ? region.getCenterPoint() : state.center;
        // With no snapshot, -1 is passed as the requested zoom; clampZoom always receives 13 as
        // its second argument.
        final int zoom = region.clampZoom(state == null ? -1 : state.zoom, 13);

        TaskRunner.execute(new Task()
        {
            @Override
            public void init()
            {
                // The style is pointed at the local server only if launching it succeeded;
                // otherwise the current style stays.
                HttpServer.launch(region.nickName);
                if (HttpServer.isRunning()) setStyleUrl(TileUrl.toLocalUrl("https://styles.example/oms/styles/eu/style_test.json"));
            }

            @Override
            public void complete()
            {
                // The camera goes to the target at the clamped zoom.
                moveCameraToZoom(target, zoom);
            }
        });
        
        // Once the map exists, onMapReady runs; VectorMapLayer supplies the override that reports
        // the map change to its host.
        getMapFuture().thenAccept(this::onMapReady);
    }

    public void setTrack(Track track)
    {
        trackRenderer.setTrack(track);
    }

    public void resetTrackState()
    {
        trackPainter.deselect();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stops the local tile server that applyRenderState started, together with the view.
        HttpServer.stopServer();
    }

    public void zoomToBounds()
    {
        // Zooms in by one level; no bounds are computed.
        getMapFuture().thenAccept((map) -> map.moveCamera(CameraUpdateFactory.zoomIn()));
    }

    @Override
    public boolean isRemovable()
    {
        return false;
    }

    @Override
    public int getLayerZPosition()
    {
        return 0;
    }

    public void onMapReady(MapboxMap mapboxMap)
    {
        throw null;
    }
}
