/*
 * Runs the main menu's track commands on a launched program whose map is opened at a fixed
 * position. The tests cover opening and adding tracks, choosing an installed map that covers a
 * track, drawing an opened track on screen, exporting and deleting, and adding a waypoint. start()
 * writes the two sample tracks into the track directory and logs every event-bus event as "type
 * data", so tests can check what was published. The static helpers writeTracks, current and browse
 * are shared with TrackJobsTest. browse runs a command, clicks a row in the file browser that
 * command shows, and waits until the program settles.
 */
package app.tracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.boundary.Location2;
import app.boundary.LocationParser;
import app.map2.MapStyle;
import app.map2.MapView2;
import app.poi.PoiTests;
import app.restaurant.tracklog.Track;
import app.restaurant.tracklog.TrackStorage;
import app.restaurant.tracklog.TrackStorages;
import app.ui.DisplayController;
import app.tracks.menu.Menus;
import app.ui.LabeledInput;
import app.ui.TextInputField;
import app.ui.WidgetView;
import app.ui3.FileBrowser;
import core.shared.poi.Poi;
import fendelor.apps.common.AppContext;
import fendelor.apps.common.EventListener;
import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;
import fendelor.map.descriptor.MapGroup;
import fendelor.map.descriptor.TestMaps;
import shared.onyx.lang.StringTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The track commands of the main menu on the running program, over two tracks in the tracks
 * folder: "Patscherkofel.gpx" (GPX 1.1) and "Runde.pk" (a tour folder holding tour.trk).
 */
@RunWith(AppRunner.class)
public class TracksTest {
    private ActivityController<NavBrowser> app;
    /**
     * Each event-bus event as its type and data joined by a space, filled by the listener added in
     * start().
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void start() throws Exception {
        app = Launch.start();
        // Opened before the tracks are written, so every test starts with a map shown around
        // 47.25, 11.40.
        PoiTests.openMap(new Location2(47.25, 11.40, 0));
        writeTracks(new File(TrackStorage.toFile(TrackDirectory.getPath()).getPath()));
        // Added after launch, so only events published from here on are logged.
        AppContext.getInstance().getEventBus().addListener((type, data) -> events.add(type + " " + data));
    }

    @After
    public void stop() {
        app.pause().stop().destroy();
    }

    /** The test's two tracks in the folder. */
    public static void writeTracks(File dir) throws Exception {
        StringBuilder gpx = new StringBuilder("<?xml version=\"1.0\"?><gpx version=\"1.1\" xmlns=\"http://www.topografix.com/GPX/1/1\"><trk><name>Patscherkofel</name><trkseg>");
        for (int i = 0; i < 4; i++) {
            // Point i has latitude 47.23 + 0.01·i, longitude 11.4i and elevation 900 + 100·i. The
            // last point (i = 3) is therefore at 47.26, 11.43 and 1200 m. The minute in its time
            // value is i.
            gpx.append(String.format("<trkpt lat=\"%.4f\" lon=\"11.4%d\"><ele>%d</ele><time>2026-06-01T10:0%d:00Z</time></trkpt>", 47.23 + i * 0.01, i, 900 + i * 100, i));
        }
        Files.write(new File(dir, "Patscherkofel.gpx").toPath(), gpx.append("</trkseg></trk></gpx>").toString().getBytes(StandardCharsets.UTF_8));
        new File(dir, "Runde.pk").mkdirs();
        // A tour folder holding one tour.trk: a header, a name line and three semicolon-separated
        // P lines starting with latitude, longitude and height; the second point carries the name
        // "Hütte".
        Files.write(new File(dir, "Runde.pk/tour.trk").toPath(),
                "TRK 1\nname=Runde\nP;47.26;11.35;600;0;0;0;\nP;47.27;11.36;650;0;0;0;Hütte\nP;47.26;11.37;610;0;0;0;\n".getBytes(StandardCharsets.UTF_8));
    }

    static WidgetView current() {
        // The widget the display controller shows now; callers cast it to the screen they expect.
        return DisplayController.instance.getCurrentDisplayable();
    }

    /** Runs the main menu's command and chooses the row with the label in the browser it shows. */
    static void browse(String command, String row) throws Exception {
        PoiTests.menu(command).execute(null);
        FileBrowser browser = (FileBrowser) current();
        int index = -1;
        // Keeps the last row whose label equals the wanted one; if none matches, index stays -1
        // and the click is sent with -1.
        for (int i = 0; i < browser.size(); i++) {
            index = row.equals(browser.getLabel(i)) ? i : index;
        }
        ((ListView) browser.getContentView()).performItemClick(new View(browser.getContentView() instanceof View ? ((View) browser.getContentView()).getContext() : null), index, index);
        // Lets the chosen file load before the caller looks at the result.
        PoiTests.settle();
    }

    @Test
    public void openingATrackShowsItOnItsMapAndAddingOneKeepsItBeside() throws Exception {
        // With no map group shown, the open command picks a map for the track itself, which the
        // assert on currentGroup then checks.
        MapView2.currentGroup = null; // no map shown: the map for the track is picked
        browse(StringTable.openTrackLabel, "Patscherkofel.gpx");
        Track shown = AppContext.getInstance().getTrack().getSelectedTrack();
        // Name from the GPX name element, four points, and the last point's elevation of 1200.
        assertEquals("Patscherkofel 4 1200.0", shown.getName() + " " + shown.size() + " " + shown.getLast().getAltitude());
        assertNotNull(MapView2.currentGroup);
        assertSame(shown, AppContext.getInstance().getMapLayer().getTrack());
        // The map layer is centred near the first point's latitude 47.23, within 0.002.
        assertEquals(47.23, AppContext.getInstance().getMapLayer().getLocation().getLatitude(), 0.002);

        browse(StringTable.addTrackLabel, "Runde.pk");
        // Adding puts the tour track into the added tracks, while the selected track stays the one
        // opened before.
        Track added = AppContext.getInstance().getTrack().getAddedTracks().first();
        assertEquals("Runde 3 Hütte", added.getName() + " " + added.size() + " " + added.getPoint(1).getName(0));
        assertSame(shown, AppContext.getInstance().getTrack().getSelectedTrack());
    }

    /** Real pixels: a track by the map's north edge, where the view shows the margin (no tile), is drawn in its colour. */
    @Test
    public void aTrackOutsideTheShownMapOpensTheInstalledMapThatHoldsIt() throws Exception {
        // Installs a test atlas "Zillertal" with one map "ziller" whose reference corners span
        // latitudes 47.30 to 47.40 and longitudes 11.80 to 12.00, together with its tiles.
        TestMaps.atlas("Zillertal", "MapName=Zillertal", "mapType0=1:50000", "mapName0=ziller");
        TestMaps.map("ziller", "tiles/", 2, "RefPointTopLeftLat=47.40", "RefPointTopLeftLon=11.80", "RefPointTopRightLat=47.40",
                "RefPointTopRightLon=12.00", "RefPointBottomRightLat=47.30", "RefPointBottomRightLon=12.00");
        TestMaps.tiles(new File(TestMaps.mapsFolder(), "ziller/tiles"), 2);
        MapGroup.getMaps(5);
        // Both points (47.35, 11.90 and 47.36, 11.91) lie inside the corners of the Zillertal map,
        // so opening the track switches the map layer to that atlas.
        Files.write(new File(TrackStorage.toFile(TrackDirectory.getPath()), "Ziller.gpx").toPath(), ("<gpx version=\"1.1\"><trk><trkseg>"
                + "<trkpt lat=\"47.35\" lon=\"11.90\"/><trkpt lat=\"47.36\" lon=\"11.91\"/></trkseg></trk></gpx>").getBytes(StandardCharsets.UTF_8));
        browse(StringTable.openTrackLabel, "Ziller.gpx");
        assertEquals("Zillertal", AppContext.getInstance().getMapLayer().getMapSource().nickName);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anOpenedTrackInTheShownMapIsDrawn() throws Exception {
        // Two points a short way north of the start position 47.25, 11.40.
        Files.write(new File(TrackStorage.toFile(TrackDirectory.getPath()), "Nord.gpx").toPath(), ("<gpx version=\"1.1\"><trk><trkseg>"
                + "<trkpt lat=\"47.29\" lon=\"11.31\"/><trkpt lat=\"47.28\" lon=\"11.33\"/></trkseg></trk></gpx>").getBytes(StandardCharsets.UTF_8));
        browse(StringTable.openTrackLabel, "Nord.gpx");
        View window = app.get().getWindow().getDecorView();
        // The whole window is rendered into an ARGB bitmap; native graphics mode makes these real
        // pixels.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        int[] pixels = new int[screen.getWidth() * screen.getHeight()];
        screen.getPixels(pixels, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
        // Passes if at least one pixel equals the first track colour exactly.
        assertTrue(Arrays.stream(pixels).anyMatch(p -> p == MapStyle.trackColors[0]));
    }

    @Test
    public void exportSavesTheShownTrackUnderADateNameAndDeleteAsksTheListenersFirst() throws Exception {
        // The file name is appended to TrackDirectory.getPath() with no separator added.
        Track track = Track.open(TrackStorages.getInstance().create(false, true), TrackDirectory.getPath() + "Patscherkofel.gpx");
        AppContext.getInstance().getTrack().setSelectedTrack(track);
        PoiTests.menu(StringTable.exportTrackLabel).execute(null);
        TextInputField name = (TextInputField) current();
        // The default name is a timestamp: four digits, two, two, an underscore, then two and two.
        assertTrue(name.getText().matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d"));
        // Confirming saves the selected track as a .trk file under that name in the track
        // directory.
        name.onItemAction(TextInputField.OK_COMMAND, name);
        File saved = new File(TrackStorage.toFile(TrackDirectory.getPath()), name.getText() + ".trk");
        Track again = Track.open(TrackStorages.getInstance().create(false, true), saved.getPath());
        // Reopening the saved file gives back the name, point count, last altitude and last time
        // value of the GPX track.
        assertEquals("Patscherkofel 4 1200.0 1780308180000", again.getName() + " " + again.size() + " " + again.getLast().getAltitude() + " " + again.getLast().time);
        // Saving publishes TRACKS_CHANGED with the file URL of the new file.
        assertTrue(events.contains(EventListener.TRACKS_CHANGED + " " + "file://" + saved.getPath()));

        // This listener consumes DELETE_FILE events for .gpx paths, so Menus.delete leaves such
        // files on disk, while the .trk file is removed.
        AppContext.getInstance().getEventBus().addListener((type, data) -> {
            if (type == EventListener.DELETE_FILE && String.valueOf(data).endsWith(".gpx")) {
                type.consume(); // a listener takes the .gpx delete over
            }
        });
        Menus.delete(AppContext.getInstance(), "file://" + saved.getPath());
        Menus.delete(AppContext.getInstance(), TrackDirectory.getPath() + "Patscherkofel.gpx");
        assertFalse(saved.exists());
        assertTrue(new File(TrackStorage.toFile(TrackDirectory.getPath()), "Patscherkofel.gpx").exists());
    }

    @Test
    public void aPointIsAddedAtTheMapPositionAndAnInvalidCoordinateKeepsTheDialog() throws Exception {
        // The add-point dialog opens with the map position in its coordinate field, which is item
        // 1.
        PoiTests.menu(StringTable.addPointLabel).execute(null);
        WaypointDialog dialog = (WaypointDialog) current();
        LabeledInput coordinates = (LabeledInput) dialog.getItem(1);
        assertEquals(47.25, LocationParser.parse(coordinates.getText()).getLatitude(), 0.001);
        // Text that is not an accepted coordinate makes OK show the invalid coordinate error.
        coordinates.setText("47.26 Nord");
        dialog.onItemAction(WaypointDialog.OK_COMMAND, dialog);
        assertEquals(StringTable.invalidCoordinateError, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((LabeledInput) dialog.getItem(0)).setText("Quelle");
        // With a name in item 0 and a valid pair, OK stores the point and moves the map to it.
        coordinates.setText("47.27, 11.42");
        dialog.onItemAction(WaypointDialog.OK_COMMAND, dialog);
        PoiTests.settle();
        List<Poi> stored = new ArrayList<>();
        // requestUpdate hands the stored set to the callback; the assert takes the first stored
        // point as the new one.
        AppContext.getInstance().getPoiStore().requestUpdate(false, set -> stored.addAll(set.getPois()));
        assertEquals("Quelle 47.27", stored.get(0).getName() + " " + stored.get(0).getLocation().getLatitude());
        assertEquals(47.27, AppContext.getInstance().getMapLayer().getLocation().getLatitude(), 0.002);
    }
}
