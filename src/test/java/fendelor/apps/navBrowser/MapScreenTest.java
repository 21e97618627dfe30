/*
 * Tests the map screen of the started program: choosing maps from the list screens, zoom and
 * panning, the view coming back at the next start, following location readings, and the touch
 * targets of the map controls. Setup launches once, installs the test maps and launches again, so
 * the start finds them. Input reaches the program as a user's would, as key events on the canvas
 * and touch events on the activity, whose coordinates are the canvas's place in the window plus a
 * point. drawnAt learns where a control is by painting the control layer into a graphics object
 * that records drawString calls. settle waits on the background work and then the UI queue, and
 * most steps call it before asserting.
 */
package fendelor.apps.navBrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.map2.MapConstants.MapType;
import app.map2.MapLayer2D;
import app.map2.MapSnapshot;
import shared.onyx.lang.StringTable;
import app.places.PlaceSearchScreen;
import app.ui.CanvasGraphics;
import app.ui.DisplayController;
import app.ui.ListScreen;
import app.ui3.AppMain;
import app.ui3.Layer;
import fendelor.apps.common.AppContext;
import fendelor.map.descriptor.MapDescriptor;
import fendelor.map.descriptor.MapGroup;
import fendelor.map.descriptor.TestMaps;
import javax.microedition.location.LocationService;

/** The map screen as the start puts it together: the 2D map layer under the map controls. */
@RunWith(AppRunner.class)
public class MapScreenTest {

    private ActivityController<NavBrowser> app;

    @Before
    public void start() throws Exception {
        app = Launch.start();
        TestMaps.installAll(); // the maps are in the maps folder before the next start
        // The second start reads the maps folder with the installed maps.
        app.pause().stop().destroy();
        app = Launch.start();
    }

    @After
    public void stop() throws Exception {
        // Lets pending background and UI work run out before the activity is destroyed.
        settle();
        app.pause().stop().destroy();
    }

    private static MapLayer2D map() {
        // The map layer is cast to the 2D layer, so these tests expect the 2D map type.
        return (MapLayer2D) AppContext.getInstance().getMapLayer();
    }

    /** Lets the background work and then the UI thread's queue run out. */
    private static void settle() throws Exception {
        for (int i = 0; i < 2; i++) {
            // A marker task handed to AppMain.execute must run within 10 s or the test fails; then
            // the UI queue is idled. Two rounds let work handed from the UI queue to the
            // background, or the reverse, also run.
            CountDownLatch done = new CountDownLatch(1);
            AppMain.execute(done::countDown);
            assertTrue(done.await(10, TimeUnit.SECONDS));
            ShadowLooper.idleMainLooper();
        }
    }

    /** Chooses the row with the label in the list shown, once the list is there. */
    private static void choose(String label) throws Exception {
        for (int i = 0; i < 100; i++) {
            settle();
            // Until a list screen shows, each round settles and sleeps 20 ms, up to 100 rounds,
            // about two seconds plus the settling.
            if (DisplayController.instance.getCurrentDisplayable() instanceof ListScreen) {
                ListScreen list = (ListScreen) DisplayController.instance.getCurrentDisplayable();
                for (int row = 0; row < list.size(); row++) {
                    // On a match the list's item click runs with a new view, the row as position
                    // and the row as id.
                    if (label.equals(list.getLabel(row))) {
                        ((ListView) list.getContentView()).performItemClick(new View(app()), row, row);
                        settle();
                        return;
                    }
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no row " + label);
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A finger's tap on the map screen at the point, as the window gets it (presses 250 ms apart). */
    private void touch(int[] at) throws Exception {
        // at must not be null: a control drawnAt did not find fails here with a
        // NullPointerException.
        tap((View) AppMain.current.canvas, at[0], at[1]);
        settle();
    }

    /** A finger's press and release at the point of the view, 250 ms or more after the last. */
    private void tap(View on, int x, int y) throws Exception {
        // The sleep keeps taps more than 250 ms apart.
        Thread.sleep(260);
        int[] origin = new int[2];
        // Activity.dispatchTouchEvent takes window coordinates, so the view's place in the window
        // is added to the point.
        on.getLocationInWindow(origin);
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            long now = SystemClock.uptimeMillis();
            app.get().dispatchTouchEvent(MotionEvent.obtain(now, now, action, origin[0] + x, origin[1] + y, 0));
        }
    }

    /** Draws the window, as the screen does after a change of its size. */
    private void render() {
        View window = app.get().getWindow().getDecorView();
        // The bitmap has the window's size, so the window must already be laid out, or
        // createBitmap rejects the zero size. The looper then runs what drawing posted.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper();
    }

    /** A point just inside where the map's controls draw the text, or null. */
    private static int[] drawnAt(String text) {
        // A one-cell array lets the anonymous class store the point it finds.
        int[][] at = new int[1][];
        ((Layer) AppContext.getInstance().getGui()).paint(new CanvasGraphics(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)), 10, 10) {
            @Override
            public void drawString(String s, int x, int y, int anchor) {
                // Only the first matching string counts; y is moved 4 px down from the anchor so
                // the point falls inside the text.
                if (s.equals(text) && at[0] == null) {
                    at[0] = new int[] { x, y + 4 };
                }
            }
        });
        // Null when the layer draws no string equal to the text.
        return at[0];
    }

    /** The bottom left corner of the map screen, where the menu button is drawn. */
    private static int[] menuButton() {
        // 20 px right of the left edge and 20 px above the bottom.
        return new int[] { 20, AppMain.current.canvas.getScreenHeight() - 20 };
    }

    @Test
    public void aMapChosenInTheNavigatorOpensAndItsViewComesBackAtTheNextStart() throws Exception {
        settle(); // the map list is read in the background
        assertNull(map().getMapSource()); // the first start has no map to open: the map list shows
        assertTrue(DisplayController.instance.getCurrentDisplayable() instanceof ListScreen);

        // openMapList shows the map list again; choose then enters Karten and picks the Tirol
        // atlas.
        AppContext.getInstance().openMapList();
        choose("Karten");
        choose("@Tirol (AT)");
        MapGroup tirol = (MapGroup) MapGroup.findByMapName("Tirol");
        assertSame(tirol, map().getMapSource());
        // the key * zooms in: the atlas's next level
        View canvas = (View) AppMain.current.canvas;
        canvas.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_STAR, 0));
        assertSame(tirol.getDescriptor(1), map().getMapDescriptor());
        settle();
        // The view is captured after settling, so it holds the zoomed view.
        MapSnapshot view = map().captureViewState();
        MapDescriptor level = map().getMapDescriptor();

        app.pause().stop().destroy();
        app = Launch.start();
        settle();
        // The restart loads the maps again, so names are compared rather than objects, and the
        // centre within 1e-4 degrees.
        assertEquals(tirol.getDisplayName(), map().getMapSource().getDisplayName());
        assertEquals(level.getDisplayName(), map().getMapDescriptor().getDisplayName());
        assertEquals(view.center.getLatitude(), map().getLocation().getLatitude(), 1e-4);
        assertEquals(view.center.getLongitude(), map().getLocation().getLongitude(), 1e-4);
    }

    @Test
    public void readingsOfTheLocationManagerCentreTheMapInFollowMode() throws Exception {
        AppContext.getInstance().openMap(MapDescriptor.getByName("Alps"), new MapSnapshot(), MapType.MAP_TYPE_2D);
        // Robolectric only records the service start the program asks for; the service is built
        // from that intent, created and given its start command by hand.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        service.startCommand(0, 1);
        AppContext.getInstance().startGps();
        settle();
        // Follow mode is on before the reading arrives.
        map().setFollowing(true);

        Location reading = new Location(LocationManager.GPS_PROVIDER);
        reading.setLatitude(47.28);
        reading.setLongitude(11.45);
        // The shadow LocationManager passes the reading to registered listeners; the map centre
        // must come within 0.002 degrees of it.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(reading);
        settle();
        assertEquals(47.28, map().getLocation().getLatitude(), 0.002);
        assertEquals(11.45, map().getLocation().getLongitude(), 0.002);
        service.destroy();
    }

    @Test
    public void theStartLoadsTheInstalledMapsAndOpensTheOneNamedForTwoD() throws Exception {
        // Two atlases, both naming the map osm at 1:50000; osm is the one map given tiles.
        TestMaps.atlas("OpenStreetMap", "MapName=OpenStreetMap", "mapType0=1:50000", "mapName0=osm");
        TestMaps.map("osm", "tiles/", 2);
        TestMaps.tiles(new File(TestMaps.mapsFolder(), "osm/tiles"), 2); // else its tile loads fail into the next case
        TestMaps.atlas("Karwendel", "MapName=Karwendel", "mapType0=1:50000", "mapName0=osm");
        // Restart so the start reads the new atlases.
        app.pause().stop().destroy();
        app = Launch.start();
        settle();
        assertEquals("Karwendel", MapGroup.findByMapName("Karwendel").nickName);
        // The map opened for 2D is OpenStreetMap, while Karwendel is still loaded under its name.
        assertEquals("OpenStreetMap", map().getMapSource().nickName);
    }

    @Test
    public void withoutAMapTheMenuButtonOpensTheMenuWhereItIsDrawn() throws Exception {
        // The canvas becomes current without a map, then is drawn so touches reach laid-out views.
        DisplayController.instance.setCurrent2(AppMain.current.canvas);
        render();
        touch(menuButton());
        // The open track entry being drawn shows that the menu opened.
        assertTrue(drawnAt(shared.onyx.lang.StringTable.openTrackLabel) != null);
    }

    @Test
    public void touchesOnTheControlsReachThemWhereTheyAreDrawnAndOnTheMapPanIt() throws Exception {
        choose("Karten");
        choose("@Tirol (AT)");
        render();
        MapGroup tirol = (MapGroup) MapGroup.findByMapName("Tirol");
        // The + control, touched where it is drawn, zooms to level 1 as the star key does.
        touch(drawnAt("+"));
        assertSame(tirol.getDescriptor(1), map().getMapDescriptor());
        double latitude = map().getLocation().getLatitude();
        // From the screen centre the finger moves 60 px down.
        drag(AppMain.current.canvas.getScreenWidth() / 2, AppMain.current.canvas.getScreenHeight() / 2, 60);
        assertTrue(map().getLocation().getLatitude() > latitude); // the map moved down: north of it shows
        touch(new int[] { AppMain.current.canvas.getScreenWidth() / 2, 4 }); // the info line: the place shown
        // Up to 50 rounds until the latest dialog is titled with the position label.
        for (int i = 0; i < 50 && !shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().equals(StringTable.positionInfoLabel); i++) {
            settle(); // its height is looked up in the background
            Thread.sleep(20);
        }
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("° N"));
        // The search control opens the place search screen.
        touch(drawnAt("search"));
        assertTrue(DisplayController.instance.getCurrentDisplayable() instanceof PlaceSearchScreen);
    }

    @Test
    public void theMainMenuLeadsToTheMapList() throws Exception {
        choose("Karten");
        choose("@Tirol (AT)");
        render();
        // The menu button opens the menu, then its maps entry is touched where it is drawn.
        touch(menuButton());
        touch(drawnAt(shared.onyx.lang.StringTable.mapsMenu));
        choose("Karten");
        // The Alps row is touched rather than clicked, so the list's own touch handling runs.
        touchRow("@Alps");
        assertSame(MapGroup.findByMapName("Alps"), map().getMapSource());
    }

    /** A finger's tap on the row of the list shown, on its label. */
    private void touchRow(String label) throws Exception {
        ListView rows = (ListView) ((ListScreen) DisplayController.instance.getCurrentDisplayable()).getContentView();
        // Only rows with child views, those laid out, are searched.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            android.widget.TextView title = row.findViewById(fendelor.apps.navBrowser.R.id.title);
            if (title != null && label.equals(title.getText().toString())) {
                // Taps 10 px into the title, halfway down.
                tap(title, 10, title.getHeight() / 2);
                // Runs the main looper's tasks due within the next 500 ms, then settles.
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** A finger drawn down the screen by dy from the point. */
    private void drag(int x, int y, int dy) throws Exception {
        Thread.sleep(260);
        int[] origin = new int[2];
        ((View) AppMain.current.canvas).getLocationInWindow(origin);
        // Events go out at start and +20, +40 and +60 ms. The offset dy * min(i, 2) / 2 is 0, 30,
        // 60 and 60 px for dy 60, so the finger moves down in two steps and lifts where it
        // stopped.
        long start = SystemClock.uptimeMillis();
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        for (int i = 0; i < actions.length; i++) {
            app.get().dispatchTouchEvent(MotionEvent.obtain(start, start + i * 20, actions[i], origin[0] + x, origin[1] + y + dy * Math.min(i, 2) / 2, 0));
        }
        settle();
    }
}
