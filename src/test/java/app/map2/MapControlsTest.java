/*
 * Tests the map screen's control layer against a dynamic proxy used as the map session. Every call
 * to the proxy is noted in calls, and each answer comes from the answers table keyed by method
 * name. start installs the test maps, seeds the table with Tirol as a 2D map at Innsbruck,
 * attaches a fresh layer to the main canvas and tells it the map changed. Tests then tap points of
 * the layer, paint it into a recording graphics or drive the list screens it opens, and check the
 * calls, painted texts, dialogs and current screen. Changing an answer mid-test changes what the
 * layer sees on its next query.
 */
package app.map2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BiPredicate;

import javax.microedition.midlet.MIDlet;

import app.boundary.Location2;
import app.places.PlaceSearchScreen;
import app.ui.CanvasGraphics;
import app.ui.DisplayController;
import app.ui.ListScreen;
import app.ui.SelectionItem;
import app.ui.WidgetView;
import app.ui3.AppMain;
import app.ui3.Dialogs;
import core.lib.tasks.Job;
import core.lib.util.TextLine;
import fendelor.apps.common.AppContext;
import fendelor.apps.common.ScreenState;
import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;
import fendelor.map.descriptor.MapGroup;
import fendelor.map.descriptor.TestMaps;
import gui.buttons.ToggleButton;
import gui.widgets.Display;
import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.MenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The map screen's controls (MapScreenLayer) on the running program, driven by a map session of
 * the test's own that notes what it is told and answers from a table.
 */
@RunWith(AppRunner.class)
public class MapControlsTest {

    private ActivityController<NavBrowser> app;
    private MapScreenLayer layer;
    private MapListPanel mapList;
    /**
     * Proxy answers by method name; a name with no entry yields null for reference types, false
     * for boolean and 0 for other primitives.
     */
    private final Map<String, Object> answers = new HashMap<>();
    /**
     * Each session call as 'name' or 'name(firstArg)', in call order; tests look for entries such
     * as 'setFollowing(true)' and clear the list between steps.
     */
    private final List<String> calls = new ArrayList<>();
    private final Location2 innsbruck = new Location2(47.25, 11.40, 0);

    @Before
    public void start() throws Exception {
        app = Launch.start();
        TestMaps.installAll();
        MapGroup.getMaps(5);
        answers.put("getMapSource", MapGroup.findByMapName("Tirol"));
        answers.put("getLocation", innsbruck);
        answers.put("getMapType", MapConstants.MapType.MAP_TYPE_2D);
        answers.put("getViewInfo", new MapViewInfo("Tirol", MapConstants.MapType.MAP_TYPE_2D));
        answers.put("captureViewState", new MapSnapshot());
        answers.put("isOpen", true);
        MapSession session = (MapSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { MapSession.class },
                (proxy, method, args) -> {
                    // Only the first argument is noted, rendered by its toString; that rendering
                    // is what assertions such as 'loadMapView(MapGroup Alps)' match.
                    calls.add(method.getName() + (args != null && args.length > 0 ? "(" + args[0] + ")" : ""));
                    Object answer = answers.get(method.getName());
                    Class<?> type = method.getReturnType();
                    // A primitive return type with no answer gets false or a boxed 0, so the
                    // caller never unboxes a null.
                    return answer != null || !type.isPrimitive() ? answer : type == boolean.class ? (Object) false : (Object) 0;
                });
        // Registers the proxy as the app's map layer, so code that reaches the map through
        // AppContext talks to the same recorded session.
        AppContext.getInstance().setMapLayer(session);
        // Overridden only to store the panel the navigator loads in mapList before the real
        // callback receives it; the navigator test waits on that field.
        layer = new MapScreenLayer() {
            @Override
            public void loadMapList(core.lib.util.Callback<MapListPanel> callback) {
                super.loadMapList(list -> callback.apply(mapList = list));
            }
        };
        // Order matters: the layer is attached, laid out so that it has a size to tap, and only
        // then told about the session.
        layer.addTo(AppMain.current.canvas);
        layer.doLayout();
        layer.mapChanged(session, false);
    }

    @After
    public void stop() {
        app.pause().stop().destroy();
    }

    private static void idle(long ms) {
        // Runs the main looper's tasks that fall due within the given time.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The texts the controls draw. */
    private String painted() {
        StringBuilder texts = new StringBuilder();
        // The 10x10 bitmap only gives the graphics a target; drawString records each text followed
        // by '|', so assertions can match whole texts such as 'Hinweis|Weg gesperrt|'.
        layer.paint(new CanvasGraphics(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)), 10, 10) {
            @Override
            public void drawString(String text, int x, int y, int anchor) {
                texts.append(text).append('|');
            }
        });
        return texts.toString();
    }

    /** Taps the first point (from the top right) where the test holds, e.g. on a button. */
    private void tapWhere(BiPredicate<Integer, Integer> on) {
        // Scans every second row from the top and, within a row, every second column leftwards
        // from the right edge; with a width of 100 the first points tried are (99,0), (97,0) and
        // so on.
        for (int y = 0; y < layer.getHeight(); y += 2) {
            for (int x = layer.getWidth() - 1; x >= 0; x -= 2) {
                if (on.test(x, y)) {
                    layer.tap(x, y);
                    // Ten ms of looper time let any screen change the tap posts take effect.
                    idle(10);
                    return;
                }
            }
        }
        throw new AssertionError("nothing to tap");
    }

    /** Opens the button bar if it is collapsed and taps the button. */
    private void tapButton(BiPredicate<Integer, Integer> button) {
        // A collapsed bar is first opened by tapping anywhere on it.
        if (!layer.buttonBar.isEnabled()) {
            tapWhere((x, y) -> layer.buttonBar.contains(x, y));
        }
        tapWhere(button);
    }

    /** The latest message: "title: text". */
    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert has been shown; otherwise the latest alert's title and message joined
        // by ': '.
        return dialog == null ? null : shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
    }

    /** Chooses the row of the list shown, as a tap on it does. */
    private static ListScreen choose(int row) {
        // Clicks the row of the current list screen with a new unattached View, passing the row
        // index as both position and id, then gives the resulting screen 50 ms of looper time.
        ListScreen list = (ListScreen) DisplayController.instance.getCurrentDisplayable();
        ((ListView) list.getContentView()).performItemClick(new View(MIDlet.getContext()), row, row);
        idle(50);
        return list;
    }

    private static List<String> rows(ListScreen list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            labels.add(list.getLabel(i));
        }
        return labels;
    }

    @Test
    public void theSearchButtonOpensTheSearchAndThePositionButtonStartsCentresAndStopsTheGps() {
        ToggleButton pos = MapLayer.posButton;
        // Taps the first bar button, from the top right, that is not the position button; it opens
        // the place search.
        tapButton((x, y) -> layer.buttonBar.isOverButton(x, y) && !pos.contains(x, y));
        assertTrue(DisplayController.instance.getCurrentDisplayable() instanceof PlaceSearchScreen);

        tapButton(pos::contains); // no position to follow, GPS off: GPS starts
        assertTrue(AppContext.getInstance().isGpsOn());
        // The position button gains flag 2 while the GPS runs and loses it once a tap stops the
        // GPS.
        assertTrue(pos.hasFlag(2));

        answers.put("isTrackingPosition", true); // the map follows the GPS (internal): a tap stops it
        tapButton(pos::contains);
        assertFalse(AppContext.getInstance().isGpsOn());
        assertFalse(pos.hasFlag(2));

        answers.put("isTrackingPosition", false);
        answers.put("canTrackPosition", true); // a position to follow: a tap centres on it
        tapButton(pos::contains);
        // Centring sets flag 2, leaves flag 64 clear and tells the session setFollowing(true).
        assertTrue(pos.hasFlag(2) && !pos.hasFlag(64));
        assertTrue(calls.contains("setFollowing(true)"));
        tapWhere((x, y) -> layer.buttonBar.contains(x, y)); // the bar opens again and shows the state
        // After the bar is reopened, its painted texts include the position button's 'POS +'.
        assertTrue(painted().contains("POS +|"));
    }

    @Test
    public void theInfoLineShowsTheGpsStateAndThePositionAndTwoTapsCentreOnIt() {
        // With the GPS on and no reading yet, the info line draws the signal-lost text.
        AppContext.getInstance().startGps();
        idle(10);
        assertTrue(painted().contains(StringTable.gpsSignalLost + "|"));

        Location reading = new Location(LocationManager.GPS_PROVIDER);
        reading.setLatitude(47.25);
        reading.setLongitude(11.40);
        reading.setAccuracy(8);
        answers.put("isTrackingPosition", true);
        // A reading with 8 m accuracy goes straight to the app's GPS listener; that accuracy
        // reappears in the info message as '8.0 m'.
        AppContext.getInstance().getGps().onLocationChanged(reading);
        idle(10);
        layer.showCoordinates(true);
        // With coordinates shown and Innsbruck as the position, the line is drawn in degrees with
        // five decimals and hemisphere letters.
        layer.positionChanged(innsbruck);
        assertTrue(painted().contains("47.25000° N 11.40000° E|"));

        // Mid-width at y = 4 hits the info line at the top; the first tap shows the position info
        // and does not start following.
        layer.tap(layer.getWidth() / 2, 4);
        assertEquals(StringTable.positionInfoLabel + ": 47.25000° N 11.40000° E\n" + StringTable.accuracyLabel + " 8.0 m", message());
        assertFalse(calls.contains("setFollowing(true)"));
        // A second tap on the same spot makes the session follow the position.
        layer.tap(layer.getWidth() / 2, 4);
        assertTrue(calls.contains("setFollowing(true)"));
    }

    @Test
    public void bannersStatusTextsAndProgressShowAndTheProgressGoesAfterTheEnd() throws Exception {
        // The banner's title is drawn before its line, and the status text is drawn separately.
        layer.showBanner(new TextLine[] { new TextLine("Weg gesperrt") }, "Hinweis", new ScreenState(false, 0));
        layer.setStatusText("Tirol geladen", 0);
        assertTrue(painted().contains("Hinweis|Weg gesperrt|"));
        assertTrue(painted().contains("Tirol geladen|"));

        layer.setSuspended(false); // the layer hears the jobs' progress
        Job download = new Job("download");
        download.setProgress(40);
        // While the job runs, getMenuLabels(1) has the progress text with '(40%)' as its first
        // label.
        assertEquals(StringTable.progressText + "(40%)", layer.getMenuLabels(1)[0]);
        download.setProgress(100);
        // At 100% the labels go away only later, so the test polls up to 40 times, 100 ms apart
        // (about 4 s), until getMenuLabels(1) returns null.
        for (int i = 0; i < 40 && layer.getMenuLabels(1) != null; i++) {
            Thread.sleep(100);
        }
        assertNull(layer.getMenuLabels(1));
    }

    @Test
    public void theNavigatorListsTheMapsOpensTheOneChosenAndOffersTheMapTypes() {
        layer.showNavigator();
        // Up to 50 rounds of 20 ms looper time wait for the overridden loadMapList to store the
        // panel.
        for (int i = 0; i < 50 && mapList == null; i++) {
            idle(20);
        }
        idle(50);
        ListScreen tabs = (ListScreen) DisplayController.instance.getCurrentDisplayable();
        // The navigator shows five tabs; row 0 opens the map list and row 4 the map-type tab.
        assertEquals(List.of("Karten", "Layer", "Pois", "Touren", "3D"), rows(tabs));

        ListScreen maps = (ListScreen) mapList.getScreen();
        choose(0);
        assertSame(maps, DisplayController.instance.getCurrentDisplayable());
        // Map groups are listed with a leading '@'; choosing the Alps row returns to the canvas
        // and loads that map.
        int alps = rows(maps).indexOf("@Alps");
        choose(alps);
        assertTrue(calls.toString(), calls.contains("loadMapView(MapGroup Alps)"));
        assertSame(AppMain.current.canvas, DisplayController.instance.getCurrentDisplayable());

        // the 3D tab: in a 3D map "2D" opens the last 2D map (Alps, opened just now)
        answers.put("getMapType", MapConstants.MapType.MAP_TYPE_3D);
        // Cleared so that only this step's session calls are checked.
        calls.clear();
        layer.showNavigator();
        idle(50);
        choose(4);
        // In a 3D map the tab lists the current map's name, Tirol from the seeded answer, and
        // '2D'.
        assertEquals(List.of("Tirol", "2D"), rows((ListScreen) DisplayController.instance.getCurrentDisplayable()));
        choose(1);
        // The 2D entry loads Alps, the 2D map opened in the previous step, not Tirol.
        assertTrue(calls.toString(), calls.contains("loadMapView(MapGroup Alps)"));

        // in a 2D map "3D" is offered; this device can't show 3D, so the map is shown flat again
        answers.put("getMapType", MapConstants.MapType.MAP_TYPE_2D);
        calls.clear();
        layer.showNavigator();
        idle(50);
        choose(4);
        choose(1);
        // Choosing 3D sets Display.forceFlat and reloads the current view instead of loading
        // another map.
        assertTrue(Display.forceFlat);
        assertTrue(calls.toString(), calls.contains("reload"));
        assertFalse(calls.toString(), calls.toString().contains("loadMapView"));
    }

    @Test
    public void aMapTypeWithoutAKnownMapOpensTheFallbackMap() throws Exception {
        // Adds an OpenStreetMap atlas and lists the maps again so that MapGroup knows it.
        TestMaps.atlas("OpenStreetMap", "MapName=OpenStreetMap", "mapType0=1:50000", "mapName0=alps");
        MapGroup.getMaps(5);
        answers.put("getMapType", MapConstants.MapType.MAP_TYPE_3D);
        answers.put("getLocation", new Location2(48.2, 16.37, 0)); // no map of the last ones covers Vienna
        assertTrue(layer.open2dMap());
        // open2dMap reports success after loading the OpenStreetMap group as the fallback.
        assertTrue(calls.toString(), calls.contains("loadMapView(MapGroup OpenStreetMap)"));
    }

    @Test
    public void theMapListsCommandsShowTheInformationAndTheChosenVersionGoesToTheRelatedMaps() throws Exception {
        // Tirol in two versions: the atlas (version 1) and Archive as its version 2
        MapGroup tirol = (MapGroup) MapGroup.findByMapName("Tirol");
        MapGroup archive = (MapGroup) MapGroup.findByMapName("Archive");
        // Versions are set directly, and Tirol is related to itself and to Archive, so the picker
        // offers both versions.
        tirol.version = 1;
        archive.version = 2;
        tirol.addRelated(tirol);
        tirol.addRelated(archive);
        MapListPanel list = new MapListPanel(new MapGroup[] { tirol });
        list.show();
        ListScreen screen = (ListScreen) list.getScreen();
        // The row's tag is Tirol's menu item; its options are the six commands asserted below.
        MenuItem entry = (MenuItem) screen.getItemTag(0);
        assertEquals(List.of("Information", "Verwendete Version", "Zu Gruppe hinzufügen", "Von Gruppe entfernen",
                "als Schnell-Befehl", "Kartenvorskalierung"), labels(entry.options));

        // Selects row 0 so the options act on Tirol.
        screen.selectItem(0);
        list.onItemAction(entry.options[0], screen);
        // The information option shows one message titled with the map name and holding its
        // details.
        assertEquals("@Tirol (AT): Hauptkarte / Tirol atlas Größe: 10x15km", message());

        list.onItemAction(entry.options[1], screen);
        WidgetView form = DisplayController.instance.getCurrentDisplayable();
        // The version picker's first item lists the versions highest first.
        SelectionItem versions = (SelectionItem) ((VersionPickerForm) form).getItem(0);
        assertEquals(List.of("Version 2", "Version 1"), List.of(versions.getLabel(0), versions.getLabel(1)));
        versions.setSelected(0, true); // Tirol shows version 1 now
        ((VersionPickerForm) form).onItemAction(Dialogs.okItem, form);
        // OK closes the form only later, so the test polls up to 50 rounds of a 20 ms sleep plus
        // 10 ms of looper time until another screen is current.
        for (int i = 0; i < 50 && DisplayController.instance.getCurrentDisplayable() == form; i++) {
            Thread.sleep(20);
            idle(10);
        }
        // The chosen version applies to Tirol and its related Archive alike; both now report 2,
        // and the map list is current again.
        assertEquals(2, tirol.getVersion());
        assertEquals(2, archive.getVersion());
        assertSame(screen, DisplayController.instance.getCurrentDisplayable());
    }

    private static List<String> labels(app.ui.Item[] items) {
        List<String> labels = new ArrayList<>();
        for (app.ui.Item item : items) {
            labels.add(item.getLabel());
        }
        return labels;
    }

    @Test
    public void recordingATrackIsRefusedWithoutALicence() {
        // Toggling recording here shows the hint with the tracking-unavailable text and starts no
        // track.
        layer.toggleRecording();
        assertEquals(StringTable.hintLabel + ": " + StringTable.trackingUnavailableText, message());
        assertNull(AppContext.getInstance().getTrack().getCurrentTrack());
    }
}
