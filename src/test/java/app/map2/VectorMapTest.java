/*
 * Drives the running app's navigator on a device that reports OpenGL ES 2, switching a map opened
 * in 2D to the vector map layer and then back again. Each test opens "Alps" in 2D, keeps that
 * MapSession, picks list rows with choose and ends in backToTwoD, which checks that the very same
 * session returns with the same map, the local HTTP server stops and the vector view is detached.
 * The first test also waits for the Mapbox map, its style and its POI source. It then checks the
 * camera, the POI and track GeoJSON sources, tap selection, zoom and compass. PoiTests.settle runs
 * between steps so queued UI work is done before each check.
 */
package app.map2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.LineString;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.boundary.Location2;
import app.map.layer.vector.VectorMapLayer;
import app.map2.MapConstants.MapType;
import app.poi.PoiTests;
import app.restaurant.tracklog.Track;
import app.restaurant.tracklog.TrackPoint;
import app.ui.DisplayController;
import app.ui.ListScreen;
import app.webserver.HttpServer;
import core.shared.poi.Poi;
import fendelor.apps.common.AppContext;
import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;
import fendelor.map.descriptor.MapDescriptor;
import fendelor.map.descriptor.MapGroup;
import fendelor.map.descriptor.TestMaps;

/**
 * The map screen on a vector map: the map types' "Vektor" puts the vector map layer in place of
 * the 2D layer, "2D" brings the 2D layer back.
 */
@RunWith(AppRunner.class)
public class VectorMapTest {

    /**
     * Launched fresh in start and torn down in stop, so every test begins with a new activity.
     */
    private ActivityController<NavBrowser> app;

    @Before
    public void start() {
        // a device with OpenGL ES 2, where the map types offer the vector map
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        // Set on the shadow ActivityManager before Launch.start, so the launched app already sees
        // this GL version.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        app = Launch.start();
    }

    @After
    public void stop() throws Exception {
        // Lets pending work finish before the activity is paused and destroyed.
        PoiTests.settle();
        app.pause().stop().destroy();
    }

    /**
     * Settles up to 100 times, stopping early once the condition holds, then asserts it again so a
     * condition still false after the last round fails the test instead of passing silently.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            PoiTests.settle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Chooses the row with the label in the list shown. */
    private void choose(String label) throws Exception {
        PoiTests.settle();
        // Assumes the shown displayable is a ListScreen; anything else throws ClassCastException.
        ListScreen list = (ListScreen) DisplayController.instance.getCurrentDisplayable();
        for (int row = 0; row < list.size(); row++) {
            if (label.equals(list.getLabel(row))) {
                ((ListView) list.getContentView()).performItemClick(new View(app.get()), row, row);
                PoiTests.settle();
                return;
            }
        }
        // Reached only when no row carries the label, naming it in the failure.
        throw new AssertionError("no row " + label);
    }

    /** The features of the style's GeoJSON source whose id ends so. */
    private static List<Feature> features(Style style, String idEnd) {
        // The first source whose id ends with idEnd wins; "-poi-source-selected" does not end in
        // "-poi-source", so the two lookups never return each other's source.
        for (Source source : style.getSources()) {
            if (source.getId().endsWith(idEnd)) {
                // Assumes the matched source is a GeoJsonSource; another source type throws
                // ClassCastException.
                return ((GeoJsonSource) source).getFeatures();
            }
        }
        throw new AssertionError(idEnd);
    }

    /** A tap on the window where the map view shows the point (not so soon that it is a double tap). */
    private void tap(MapView view, MapboxMap map, LatLng point) throws Exception {
        Thread.sleep(300);
        // toScreenLocation gives coordinates inside the map view; adding the view's window origin
        // turns them into window coordinates for the activity's dispatchTouchEvent.
        PointF at = map.getProjection().toScreenLocation(point);
        int[] origin = new int[2];
        view.getLocationInWindow(origin);
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            // Down time equals event time and meta state is 0, one fresh event for the down and
            // one for the up.
            long now = SystemClock.uptimeMillis();
            app.get().dispatchTouchEvent(MotionEvent.obtain(now, now, action, origin[0] + at.x, origin[1] + at.y, 0));
        }
        PoiTests.settle();
    }

    @Test
    public void theVectorMapTypeShowsTheVectorLayerAndTwoDTheTwoDLayerAgain() throws Exception {
        TestMaps.installAll();
        TestMaps.installVector(Map.of(), Map.of());
        MapGroup.getMaps(5);
        // The POI sits at 47.252, 11.402, the exact point tapped later to select it.
        AppContext.getInstance().getPoiStore().add(new Poi("Hütte", 3, new Location2(47.252, 11.402, 0)), null);
        // Recording must start before getCurrentTrack returns the track the two points are
        // appended to.
        AppContext.getInstance().getTrack().startRecording();
        Track track = AppContext.getInstance().getTrack().getCurrentTrack();
        track.append(new TrackPoint(47.24, 11.38, 600));
        // These two points become the single LineString with 2 coordinates checked in the track
        // source.
        track.append(new TrackPoint(47.25, 11.42, 620));
        // Opened in 2D first, so the session captured next is the one backToTwoD expects to get
        // back.
        AppContext.getInstance().openMap(MapDescriptor.getByName("Alps"), new MapSnapshot(), MapType.MAP_TYPE_2D);
        MapSession flat = AppContext.getInstance().getMapLayer();
        MapLayer controls = (MapLayer) AppContext.getInstance().getGui();

        controls.showNavigator();
        choose("3D");
        // The navigator's "3D" row leads to the list that holds "Vektor"; choosing it replaces the
        // map layer, cast below to VectorMapLayer.
        choose("Vektor");
        VectorMapLayer vector = (VectorMapLayer) AppContext.getInstance().getMapLayer();
        MapView view = (MapView) vector.getRenderer();
        AtomicReference<MapboxMap> found = new AtomicReference<>();
        // getMapAsync hands the MapboxMap to a callback; the AtomicReference carries it into the
        // waitFor condition.
        view.getMapAsync(found::set);
        // The && order matters: the style is read only once the map has arrived, and the features
        // only once the style is loaded.
        waitFor(() -> found.get() != null && found.get().getStyle() != null && !features(found.get().getStyle(), "-poi-source").isEmpty());
        MapboxMap map = found.get();
        assertTrue(HttpServer.isRunning());
        // The URI is passed as the failure message, so a mismatch shows the actual style address.
        assertTrue(map.getStyle().getUri(), map.getStyle().getUri().startsWith("http://localhost:9000/oms/styles/eu/style_test.json?"));
        // the camera on the 2D view's centre at the vector map's zoom
        assertEquals(47.25, map.getCameraPosition().target.getLatitude(), 1e-3);
        assertEquals(11.40, map.getCameraPosition().target.getLongitude(), 1e-3);
        // A delta of 0 demands exactly zoom 13.
        assertEquals(13, map.getCameraPosition().zoom, 0);
        assertEquals("Hütte", features(map.getStyle(), "-poi-source").get(0).getStringProperty("name"));
        assertEquals(2, ((LineString) features(map.getStyle(), "-track-source").get(0).geometry()).coordinates().size());

        // a tap on the POI selects it and shows its name, a tap beside it clears both
        tap(view, map, new LatLng(47.252, 11.402));
        assertEquals("Hütte", controls.getMenuLabels(1)[0]);
        assertEquals(1, features(map.getStyle(), "-poi-source-selected").size());
        // About 0.007 degrees south and west of the POI, which puts the tap beside it.
        tap(view, map, new LatLng(47.245, 11.395));
        assertNull(controls.getMenuLabels(1));
        assertTrue(features(map.getStyle(), "-poi-source-selected").isEmpty());

        // zoom, a point shown, the map turned: the compass turns with it
        controls.zoomOut();
        // Shows this point; the wait below expects the camera target to reach latitude 47.22.
        vector.onEvent(null, new Location2(47.22, 11.33, 0));
        // Only the bearing of 90 is meant to change; the wait below expects zoom 12 and latitude
        // 47.22 to hold alongside it.
        map.setCameraPosition(new CameraPosition(null, -1, -1, 90));
        // Exact comparisons: zoomOut took 13 down to 12, and the compass angle must equal the
        // bearing.
        waitFor(() -> map.getCameraPosition().zoom == 12 && map.getCameraPosition().target.getLatitude() == 47.22
                && controls.compass.getAngle() == 90);
        vector.zoomIn();
        // zoomIn takes the zoom from 12 back to 13.
        waitFor(() -> map.getCameraPosition().zoom == 13);

        backToTwoD(controls, flat, view);
    }

    @Test
    public void aVectorMapChosenInTheMapListGivesWayToTheLastTwoDMapOnTwoD() throws Exception {
        TestMaps.installAll();
        TestMaps.installVector(Map.of(), Map.of());
        MapGroup.getMaps(5);
        AppContext.getInstance().openMap(MapDescriptor.getByName("Alps"), new MapSnapshot(), MapType.MAP_TYPE_2D);
        MapSession flat = AppContext.getInstance().getMapLayer();
        MapLayer controls = (MapLayer) AppContext.getInstance().getGui();

        controls.showNavigator();
        choose("Karten");
        // Vector maps are listed with an "@" before their name.
        choose("@" + TestMaps.VECTOR);
        VectorMapLayer vector = (VectorMapLayer) AppContext.getInstance().getMapLayer();
        // Kept as a plain View because only its parent is checked later.
        View view = (View) vector.getRenderer();
        // Only the server is awaited here; no Mapbox map is needed.
        waitFor(HttpServer::isRunning);

        backToTwoD(controls, flat, view);
    }

    /** "3D", then "2D" in the navigator: the 2D layer with "Alps" comes back, the vector view goes and its server stops. */
    private void backToTwoD(MapLayer controls, MapSession flat, View view) throws Exception {
        controls.showNavigator();
        choose("3D");
        choose("2D");
        // assertSame requires the very object captured before the switch, not an equal new
        // session.
        assertSame(flat, AppContext.getInstance().getMapLayer());
        assertSame(MapGroup.findByMapName("Alps"), flat.getMapSource());
        // The server stop and the view's detaching are awaited, not expected at once.
        waitFor(() -> !HttpServer.isRunning() && view.getParent() == null);
    }
}
