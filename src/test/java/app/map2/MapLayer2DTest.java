/*
 * Runs the app under Robolectric with the test maps installed and a CameraMapLayer added to the
 * current LayerScreen, then drives that layer through its own calls, key presses and touch events
 * sent to the activity. Each test gets a freshly launched app from start and tears it down in
 * stop. settle waits for work queued through AppMain.execute and then drains the main looper, and
 * render draws the decor view until the canvas reports no animation. Controls stands in for the
 * map's Gui and only records status lines, so tests read what the layer reports there.
 */
package app.map2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.boundary.Location2;
import app.core.Settings;
import app.map.layer.CameraMapLayer;
import app.restaurant.core.TaskRunner;
import app.ui.CanvasGraphics;
import app.ui.DisplayController;
import app.ui.ListScreen;
import app.ui3.AppMain;
import app.ui3.LayerScreen;
import com.sun.net.httpserver.HttpServer;
import core.lib.elevation.Elevation;
import core.lib.location.LocationFix;
import core.lib.location.LocationProvider;
import core.lib.util.TextLine;
import gui.map.CoordinateFormat;
import fendelor.apps.common.AppContext;
import fendelor.apps.common.Gui;
import fendelor.apps.common.ScreenState;
import fendelor.apps.common.popups.AreaPopup;
import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;
import fendelor.map.descriptor.BaseMap;
import fendelor.map.descriptor.MapDescriptor;
import fendelor.map.descriptor.MapGroup;
import fendelor.map.descriptor.TestMaps;
import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.MenuItem;
import shared.onyx.microedition.lcdui.Panel;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The 2D map layer on the program's screen, with controls of the test's own that keep the status
 * line: opening maps with a view, zoom and atlas levels, gestures, following the GPS, saving and
 * deleting the tiles of an area, and elevations.
 */
@RunWith(AppRunner.class)
public class MapLayer2DTest {

    /**
     * Created anew by start for every test; stop pauses, stops and destroys it.
     */
    private ActivityController<NavBrowser> app;
    private CameraMapLayer layer;
    /**
     * Registered with AppContext in start and passed to the layer, so status text from either path
     * lands in this one object.
     */
    private final Controls controls = new Controls();

    /** The map's controls as far as the tests look: the status lines. */
    static class Controls implements Gui {
        final String[] status = new String[2];
        @Override public void mapChanged(MapSession session, boolean reload) { }
        @Override public void positionChanged(Location2 position) { }
        @Override public void setStatusText(String text, int line) { status[line] = text; }
        @Override public void showStatus(String text, int line, boolean highlight) { status[line] = text; }
        /**
         * Returns a one-element array holding the line's status text, so a test can compare the
         * menu labels with the exact status string.
         */
        @Override public String[] getMenuLabels(int line) { return new String[] { status[line] }; }
        @Override public boolean hasInfo() { return false; }
        @Override public void showProgress(boolean visible, String text) { }
        @Override public void showBanner(TextLine[] lines, String title, ScreenState state) { }
        @Override public void showCoordinates(boolean visible) { }
        @Override public void showPanel(Panel panel) { }
        @Override public void restorePanel() { }
        @Override public void panelClosed() { }
        @Override public void showArea(AreaPopup popup) { }
        @Override public void showNavigator() { }
        @Override public void disposeNavigator() { }
        @Override public void refreshTrackList() { }
        @Override public void toggleRecording() { }
        @Override public boolean hasOwnTrack() { return false; }
        @Override public void setTrackingMode(boolean tracking) { }
        @Override public void setHeading(int heading) { }
        @Override public void setCompassAngle(int angle) { }
        @Override public void setScale(float scale) { }
        @Override public void setZoom(int zoom) { }
        @Override public void setSuspended(boolean suspended) { }
        @Override public void search(String text, int category, boolean onMap) { }
        @Override public void propertyChanged(String key) { }
        @Override public boolean keyPressed(int keyCode) { return false; }
        @Override public boolean back() { return false; }
        @Override public void render(CanvasGraphics g) { }
        @Override public void refresh() { }
        @Override public void scrollTo(int offset) { }
        @Override public int getScrollOffset() { return 0; }
    }

    /** Starts the program with the test maps and puts the map layer on its screen. */
    @Before
    public void start() throws Exception {
        // The app has to be running before the maps are installed and before the map layer is
        // attached to the current screen.
        app = Launch.start();
        TestMaps.installAll();
        // Called after installAll, so the map groups looked up by atlas include the test maps.
        MapGroup.getMaps(5);
        layer = new CameraMapLayer(controls);
        // The cast requires the launched app to show a LayerScreen; any other displayable throws
        // ClassCastException.
        layer.addTo((LayerScreen) DisplayController.instance.getCurrentDisplayable());
        AppContext.addGui(controls);
        AppContext.getInstance().setMapLayer(layer);
    }

    /** The work the test left in the background ends before the program does. */
    @After
    public void stop() throws Exception {
        // The layer is disposed before settle, so background work it starts while shutting down
        // also finishes before the activity is destroyed.
        layer.dispose();
        settle();
        app.pause().stop().destroy();
    }

    /**
     * Throws ClassCastException if the found map is not a MapGroup. A name with no map gives null,
     * which the callers then dereference.
     */
    private static MapGroup atlas(String name) {
        return (MapGroup) MapGroup.findByMapName(name);
    }

    /** Lets the background work and then the UI thread's queue run out. */
    private static void settle() throws Exception {
        // Two rounds are run: background jobs posted by the first round's looper work are awaited
        // by the second. Each round fails the test if the queued countdown has not run within 10
        // seconds.
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            AppMain.execute(done::countDown);
            assertTrue(done.await(10, TimeUnit.SECONDS));
            ShadowLooper.idleMainLooper();
        }
    }

    /** Draws the screen until its animations are over. */
    private void render() throws InterruptedException {
        View window = app.get().getWindow().getDecorView();
        Canvas screen = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // At most 200 frames with 16 ms pauses, so about 3.2 s in all. The method returns without
        // failing if the animation is still running after that.
        for (int i = 0; i < 200; i++) {
            window.draw(screen);
            ShadowLooper.idleMainLooper();
            if (!AppMain.current.canvas.hasAnimation()) {
                return;
            }
            Thread.sleep(16);
        }
    }

    /**
     * Only the centre is set, so the snapshot keeps its default resolution and rotation. The
     * assert fails the test if the layer refuses to load the view.
     */
    private MapSnapshot open(String name, double lat, double lon) throws Exception {
        MapSnapshot view = new MapSnapshot();
        view.center = new Location2(lat, lon, 0);
        assertTrue(layer.loadMapView(atlas(name), view));
        settle();
        return view;
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event whose down time equals its event time, with meta state 0.
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        app.get().dispatchTouchEvent(ev);
        ev.recycle();
    }

    private void touch2(int action, float x1, float y1, float x2, float y2) {
        MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        ids[0].id = 0;
        ids[1].id = 1;
        at[0].x = x1;
        at[0].y = y1;
        at[1].x = x2;
        at[1].y = y2;
        long now = SystemClock.uptimeMillis();
        // Putting pointer index 1 into the action makes POINTER_DOWN and POINTER_UP refer to the
        // second finger. The remaining arguments are meta and button state 0, precision 1 and 1,
        // device 0, edge flags 0, source 0 and flags 0.
        MotionEvent ev = MotionEvent.obtain(now, now, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at,
                0, 0, 1, 1, 0, 0, 0, 0);
        app.get().dispatchTouchEvent(ev);
        ev.recycle();
    }

    /** Two fingers on a line through the screen's middle: apart by from, then by to, turned by turn degrees. */
    private void twoFingers(float from, float to, float turn) throws Exception {
        int cx = layer.getWidth() / 2, cy = layer.getHeight() / 2;
        // The first finger goes down alone, then the second joins it, following the usual Android
        // order for a two-pointer gesture.
        touch(MotionEvent.ACTION_DOWN, (int) (cx - from / 2), cy);
        touch2(MotionEvent.ACTION_POINTER_DOWN, cx - from / 2, cy, cx + from / 2, cy);
        // The loop always assigns r before it is used. This initial value only satisfies definite
        // assignment.
        float r = from / 2;
        for (int step = 1; step <= 10; step++) {
            // Ten evenly spaced steps. Example: from 100 to 200 gives r = (100 + 100*5/10)/2 = 75
            // at step 5, so the fingers are at cx±75, and r = 100 at step 10.
            r = (from + (to - from) * step / 10) / 2;
            double a = Math.toRadians(turn * step / 10);
            // The fingers stay point-symmetric about the centre. Turning moves them along a circle
            // of radius r, and the angle reaches turn at step 10.
            float dx = (float) (Math.cos(a) * r), dy = (float) (Math.sin(a) * r);
            touch2(MotionEvent.ACTION_MOVE, cx - dx, cy - dy, cx + dx, cy + dy);
        }
        double a = Math.toRadians(turn);
        float dx = (float) (Math.cos(a) * r), dy = (float) (Math.sin(a) * r);
        // Both fingers are lifted where the last move left them, so the gesture ends with no extra
        // movement.
        touch2(MotionEvent.ACTION_POINTER_UP, cx - dx, cy - dy, cx + dx, cy + dy);
        touch(MotionEvent.ACTION_UP, (int) (cx - dx), (int) (cy - dy));
        settle();
        render();
        SystemClock.sleep(260);
    }

    @Test
    public void anAtlasOpensWithItsSavedViewAndTheViewComesBack() throws Exception {
        MapGroup tirol = atlas("Tirol");
        MapSnapshot view = new MapSnapshot();
        view.center = new Location2(47.26, 11.41, 0);
        // Using level 1's scale as the resolution is what makes the layer pick descriptor 1 of the
        // atlas.
        view.resolution = tirol.getDescriptor(1).getScale();
        view.rotation = 30;
        assertTrue(layer.loadMapView(tirol, view));
        settle();
        assertSame(tirol.getDescriptor(1), layer.getMapDescriptor());
        MapSnapshot saved = layer.captureViewState();
        // The captured centre must come back within 0.002 degrees and the rotation exactly, so the
        // snapshot round-trips the view that was loaded.
        assertEquals(47.26, saved.center.getLatitude(), 0.002);
        assertEquals(11.41, saved.center.getLongitude(), 0.002);
        assertEquals(view.resolution, saved.resolution, 1e-6);
        assertEquals(30, saved.rotation, 0);

        // Zooming out moves to level 0, so the following reload has to restore level 1 from the
        // saved resolution and not just keep the current level.
        layer.zoomOut();
        assertSame(tirol.getDescriptor(0), layer.getMapDescriptor());
        // The following flag set on the snapshot must survive the reload and show up in the next
        // capture.
        saved.following = true;
        layer.loadMapView(tirol, saved);
        settle();
        assertSame(tirol.getDescriptor(1), layer.getMapDescriptor());
        assertTrue(layer.captureViewState().following);
        assertEquals(tirol.getDisplayName(), layer.getViewInfo().title);
    }

    @Test
    public void zoomMovesThroughTheAtlasLevelsThenZoomsOutTheFirstOneAndKeysZoomAndMove() throws Exception {
        open("Tirol", 47.25, 11.40);
        MapGroup tirol = atlas("Tirol");
        layer.zoomIn();
        assertSame(tirol.getDescriptor(1), layer.getMapDescriptor());
        layer.zoomOut();
        assertSame(tirol.getDescriptor(0), layer.getMapDescriptor());
        // There is no level below 0, so this zoom-out changes the zoom factor to 2 and leaves the
        // descriptor unchanged. The next zoom-in first brings the factor back to 1.
        layer.zoomOut();
        assertEquals(2, layer.getZoomFactor());
        layer.zoomIn();
        assertEquals(1, layer.getZoomFactor());
        render();

        settle();
        // The '*' key goes up one atlas level, like zoomIn; '#' below goes back down.
        assertTrue(layer.onKeyPressed('*'));
        assertSame(tirol.getDescriptor(1), layer.getMapDescriptor());
        settle();
        int x = layer.canvas.getCenterX();
        // Key code 5 is expected to move the centre x to a larger value.
        assertTrue(layer.onKeyPressed(5));
        assertTrue(layer.canvas.getCenterX() > x);
        assertTrue(layer.onKeyPressed('#'));
        assertSame(tirol.getDescriptor(0), layer.getMapDescriptor());
    }

    @Test
    public void twoFingersPinchTheAtlasLevelsAndTurnTheMap() throws Exception {
        open("Tirol", 47.25, 11.40);
        MapGroup tirol = atlas("Tirol");
        // Doubling the finger spread from 100 to 200 px counts as a zoom-in, moving to atlas level
        // 1.
        twoFingers(100, 200, 0);
        assertSame(tirol.getDescriptor(1), layer.getMapDescriptor());
        twoFingers(200, 100, 0);
        assertSame(tirol.getDescriptor(0), layer.getMapDescriptor());
        // A second pinch-in while already on level 0 changes the zoom factor instead of the level,
        // matching the zoomOut case in the previous test.
        twoFingers(200, 100, 0);
        assertEquals(2, layer.getZoomFactor());

        // The spread stays at 160 px while the fingers turn +45 degrees in screen coordinates. The
        // captured rotation is expected to be -45, within 3 degrees.
        twoFingers(160, 160, 45);
        assertEquals(-45, layer.captureViewState().rotation, 3);
        layer.resetRotation();
        assertEquals(0, layer.captureViewState().rotation, 0);
    }

    @Test
    public void aDragPansTheMapAFlingGoesOnAndAHeldFireKeyFollowsThePosition() throws Exception {
        open("Alps", 47.25, 11.40);
        int x = layer.canvas.getCenterX(), y = layer.canvas.getCenterY();
        int sx = layer.getWidth() / 2, sy = layer.getHeight() / 2;
        touch(MotionEvent.ACTION_DOWN, sx, sy);
        // Four moves of (-30, -20) px each, ending 120 px left and 80 px up from the start.
        for (int i = 1; i <= 4; i++) {
            touch(MotionEvent.ACTION_MOVE, sx - 30 * i, sy - 20 * i);
        }
        touch(MotionEvent.ACTION_UP, sx - 120, sy - 80);
        // The map centre moves by the drag distance in the opposite direction, pixel for pixel:
        // +120 in x and +80 in y.
        assertEquals(x + 120, layer.canvas.getCenterX());
        assertEquals(y + 80, layer.canvas.getCenterY());

        // render runs until the fling animation is over. Afterwards the centre has to be past the
        // drag's end position and the layer must no longer be animating.
        layer.startFling(-100, 0, 1.5f, 0);
        render();
        assertTrue(layer.canvas.getCenterX() > x + 120);
        assertFalse(layer.isAnimating());

        // This setting must be in place before onFlingStart(8) for the call to switch on position
        // tracking.
        Settings.getInstance().putString("auto position mode", "true");
        assertTrue(layer.onFlingStart(8));
        // Tracking starts asynchronously, so the test polls for up to 5 s (100 × 50 ms).
        for (int i = 0; i < 100 && !layer.isTrackingPosition(); i++) {
            Thread.sleep(50);
        }
        assertTrue(layer.isTrackingPosition());
        // A touch followed by onFlingStart(5) is expected to turn tracking off again, which is
        // also polled for.
        layer.onTouchDown(sx, sy, 0, 1);
        assertTrue(layer.onFlingStart(5));
        for (int i = 0; i < 100 && layer.isTrackingPosition(); i++) {
            Thread.sleep(50);
        }
        assertFalse(layer.isTrackingPosition());
    }

    @Test
    public void inFollowModeAFixOnTheMapCentresItAndOneOffItIsReported() throws Exception {
        open("Alps", 47.25, 11.40);
        LocationProvider gps = AppContext.getInstance().getGps();
        android.location.Location reading = new android.location.Location("gps");
        reading.setLatitude(47.28);
        reading.setLongitude(11.45);
        // The reading goes into the provider first so that getLastFix returns it for the layer
        // update.
        gps.onLocationChanged(reading);
        layer.setFollowing(true);
        layer.onLocationUpdate(gps, gps.getLastFix());
        assertEquals(47.28, layer.getLocation().getLatitude(), 0.002);
        assertEquals(11.45, layer.canvas.getCenterLocation().getLongitude(), 0.002);
        assertTrue(layer.canTrackPosition());
        assertEquals(null, controls.status[1]);

        layer.onLocationUpdate(gps, new LocationFix(new Location2(48.2, 16.37, 0), 5, 8, 0));
        assertEquals(StringTable.gpsOutsideMap, controls.status[1]);
        assertFalse(layer.canTrackPosition());
    }

    @Test
    public void theAreaPanelDeletesTheTilesUnderItAndTheJobSavesMissingTilesFromTheMapsAddress() throws Exception {
        open("Alps", 47.25, 11.40);
        layer.showTrackMenu(true);
        MapDescriptor alps = atlas("Alps").getDescriptor(0);
        Location2[] corners = layer.getPanelPoints();
        // The panel's two corners converted to pixel coordinates of the Alps level. Dividing by
        // 256 below gives their tile indices.
        int[] from = alps.toPixel(corners[0]), to = alps.toPixel(corners[1]);
        int bx = layer.getWidth() / 6, by = 10;
        // A press and release at (width/6, 10) hits the panel control that opens the TileJobPane;
        // the cast fails if some other view opens.
        layer.onPointerPressed(bx, by);
        layer.onPointerReleased(bx, by);
        TileJobPane delete = (TileJobPane) DisplayController.instance.view;
        delete.start();
        settle();
        File tiles = new File(TestMaps.mapsFolder(), "alps/tiles");
        int gone = 0;
        for (int tx = 0; tx < 2; tx++) {
            for (int ty = 0; ty < 2; ty++) {
                // A tile is expected to be deleted only if its column and row fall between the
                // corner tiles. Example: from[0] = 300 and to[0] = 500 give columns 1..1, so tx =
                // 0 must still exist.
                boolean inside = tx >= from[0] / 256 && tx <= to[0] / 256 && ty >= from[1] / 256 && ty <= to[1] / 256;
                assertEquals(inside, !new File(tiles, "map_" + tx + "_" + ty + ".npg").exists());
                gone += inside ? 1 : 0;
            }
        }
        String[] result = new String[1];
        assertTrue(delete.deleteOnly(result));
        // The result text is the deleted tile count counted above, a space, then the tilesDeleted
        // string.
        assertEquals(gone + " " + StringTable.tilesDeleted, result[0]);

        // Port 0 gives a free local port. The handler counts every request and always answers 200
        // with the same PNG.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicInteger served = new AtomicInteger();
        byte[] png = TestMaps.png(0x336699);
        server.createContext("/t", exchange -> {
            served.incrementAndGet();
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            TestMaps.installWeb("http://127.0.0.1:" + server.getAddress().getPort() + "/t");
            File web = new File(TestMaps.mapsFolder(), "web/tiles/12");
            // One tile is written before the save runs, so the job must count it as existing and
            // not download it.
            new File(web, "3").mkdirs();
            java.nio.file.Files.write(new File(web, "3/3.npg").toPath(), png);
            // Called again so that the Web map installed above can be found by name.
            MapGroup.getMaps(5);
            MapDescriptor map = atlas("Web").getDescriptor(0);
            // The third argument true makes this pane save tiles. The pixel box 260..1800 spans
            // tiles 1..7 in both directions, 7 × 7 = 49 tiles.
            MapDeletePane save = new MapDeletePane(new Location2[] { map.toCoordinate(260, 260), map.toCoordinate(1800, 1800) },
                    atlas("Web"), true);
            assertEquals("ca.1.2 MB", save.sizeText);
            save.start();
            settle();
            // Of the 49 tiles, tile 3/3 was already on disk, so 48 are fetched from the server and
            // counted as loaded.
            assertEquals(48, served.get());
            assertEquals(1, save.existingCount);
            assertEquals(48, save.loadedCount);
            assertTrue(new File(web, "7/7.npg").exists());
            // A saving pane does not delete, so deleteOnly reports false.
            assertFalse(save.deleteOnly(result));
        } finally {
            // Stopped in finally, so the server is shut down even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void theMapListsDeleteCommandDeletesTheFolderOfAMapAndListsTheMapsAgain() throws Exception {
        MapListPanel list = new MapListPanel(new BaseMap[] { atlas("Alps").getDescriptor(0) });
        list.show();
        ListScreen screen = (ListScreen) list.getScreen();
        screen.selectItem(0);
        // The delete command is found by its label among the first item's options and not by its
        // position.
        for (app.ui.Item command : ((MenuItem) screen.getItemTag(0)).options) {
            if (StringTable.deleteMapLabel.equals(command.getLabel())) {
                list.onItemAction(command, screen);
            }
        }
        // Deletion is asynchronous; the test polls for up to 5 s until the list has been rebuilt
        // with two entries.
        for (int i = 0; i < 100 && screen.size() != 2; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(new File(TestMaps.mapsFolder(), "alps").exists());
        assertTrue(new File(TestMaps.mapsFolder(), "tirol50").exists());
        assertEquals("@Archive", screen.getLabel(0)); // Tirol and Archive are left
    }

    /** Real pixels: the heights are read from the tile images. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHeightMapGivesTheElevationOfAPointAndThePositionInfoShowsIt() throws Exception {
        TestMaps.installHeights();
        MapGroup.getMaps(5);
        MapDescriptor heights = MapGroup.findHeightMap().getDescriptor(0);
        // Pixel (384, 128) lies in tile column 1, row 0 for 256-pixel tiles (384/256 = 1, 128/256
        // = 0), which is the tile TestMaps.height(1, 0) describes.
        Location2 point = heights.toCoordinate(384, 128);
        assertEquals(TestMaps.height(1, 0), Elevation.getInstance().getElevation(point, true));
        // A point outside the height map gives elevation 0.
        assertEquals(0, Elevation.getInstance().getElevation(new Location2(48.2, 16.37, 0), false));

        TaskRunner.execute(new ElevationTask(layer, point, ""));
        // The task writes the altitude into the point from a background thread, so the test polls
        // for up to 5 s while it is still 0.
        for (int i = 0; i < 100 && point.getAltitude() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(TestMaps.height(1, 0), point.getAltitude(), 0);
        ShadowLooper.idleMainLooper();
        // The dialog shows the formatted position, a line break, then the height title and the
        // height in metres.
        assertEquals(CoordinateFormat.formatPosition(point) + "\n" + StringTable.heightTitle + " " + TestMaps.height(1, 0) + " m",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
