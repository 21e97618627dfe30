/*
 * Runs the app with an overlay map "Wege" and a GPX overlay installed, then checks the overlay
 * form, the status-line titles at GPS positions, the on/off switch, the toolbar's quick commands,
 * the server sync and KML, KMZ and MBTiles overlays. overlay writes files into the app's
 * "overlays" directory, and the form is a Model of check boxes that boxes reads as
 * "label=checked". The chosen files and the active flag live in MapRegistry, which later steps
 * query. The main looper is idled after each UI step so posted work runs before the assertions.
 */
package app.overlay;

import static app.ui.FormItemsTest.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.account.DefaultAccountClient;
import app.boundary.Location2;
import app.core.Settings;
import app.filesync.SyncScreen;
import app.filesync.SyncWorker;
import fendelor.authentication.dto.AccountSettings;
import service.account.AccountService;
import service.sync.SyncServer;
import shared.onyx.web.UserCredentials;
import app.connection.file.PathUtil;
import app.map2.MapRegistry;
import app.menu.Command;
import app.poi.PoiTests;
import app.ui.DisplayController;
import app.ui.Model;
import app.ui.WidgetView;
import app.ui3.AppMain;
import fendelor.apps.common.AppContext;
import fendelor.apps.common.CommandsMenu;
import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;
import fendelor.map.descriptor.TestMaps;
import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.CheckBoxItem;

/** The overlay plug-in on the running program: the main menu's form, the switch and the status line, the quick commands. */
@RunWith(AppRunner.class)
public class OverlayTest {

    /**
     * Covered by both the map Wege and the GPX overlay, whose two waypoints lie around it.
     */
    private static final Location2 INNSBRUCK = new Location2(47.25, 11.40, 0);

    /**
     * A fresh folder per test that the sync server serves from; JUnit deletes it afterwards.
     */
    @Rule
    public TemporaryFolder serverFolder = new TemporaryFolder();

    private ActivityController<NavBrowser> app;

    @Before
    public void start() throws Exception {
        app = Launch.start();
        // Comes after the launch because overlay needs the AppContext's app directory.
        install();
        PoiTests.openMap(INNSBRUCK);
    }

    /** The overlay map Wege over the test maps' area and the overlay file huetten.gpx around Innsbruck. */
    public static void install() throws Exception {
        TestMaps.atlas("Wege", "MapName=Wege", "MapType=overlay", "mapType0=1:50000", "mapName0=wege");
        TestMaps.map("wege", "tiles/", 2);
        // The second waypoint lists lon before lat, so the overlay's box comes from attribute
        // names, not their order: 47.24..47.26 by 11.39..11.41.
        overlay("huetten.gpx", "<gpx><metadata><name>Hütten</name></metadata>"
                + "<wpt lat=\"47.26\" lon=\"11.39\"/><wpt lon=\"11.41\" lat=\"47.24\"/></gpx>");
    }

    @After
    public void stop() {
        // Both servers are stopped in every test, including those that never started them.
        SyncServer.stop();
        AccountService.stop();
        app.pause().stop().destroy();
    }

    static File overlay(String name, String text) throws Exception {
        File file = new File(PathUtil.normalizePath(AppContext.getInstance().getAppDirectory("overlays")), name);
        // The directory may already exist; the result of mkdirs is not checked.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Opens the main menu's overlay form. */
    private static Model openForm() {
        // Runs the main-menu command found by its label; the form it shows is then the current
        // displayable.
        PoiTests.menu(StringTable.overlaysLabel).execute(null);
        ShadowLooper.idleMainLooper();
        return (Model) DisplayController.instance.getCurrentDisplayable();
    }

    /** The form's check boxes: "label=checked". */
    private static List<String> boxes(Model form) {
        List<String> boxes = new ArrayList<>();
        for (int i = 0; i < form.size(); i++) {
            // Every form item's view is assumed to be a CheckBox.
            CheckBox box = (CheckBox) form.get(i).getView();
            boxes.add(box.getText() + "=" + box.isChecked());
        }
        return boxes;
    }

    /** Chooses the command from the screen's menu. */
    static void choose(WidgetView screen, String label) {
        // Finds the screen's menu button, which opens the menu as an AlertDialog.
        find((View) screen.getView(), Button.class, StringTable.menuLabel).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            // Every item with the label is clicked, not only the first.
            if (label.equals(menu.getListView().getItemAtPosition(i).toString())) {
                shadowOf(menu).clickOnItem(i);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The GPS reports the position. */
    private static void moveTo(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // The fix is stamped with the current elapsed realtime.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Hands the fix straight to the app's GPS listener instead of going through
        // LocationManager.
        AppContext.getInstance().getGps().onLocationChanged(fix);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theFormListsOverlayMapsAndFilesAndBackAppliesTheChoiceWhichARestartKeeps() throws Exception {
        Model form = openForm();
        // Overlay maps are listed first with an "@" before their name, then files by file name.
        assertEquals(List.of("@Wege=false", "huetten.gpx=false"), boxes(form));
        ((CheckBoxItem) form.get(1)).setChecked(true);
        choose(form, AppMain.BACK_ITEM.getLabel());
        PoiTests.settle();
        assertArrayEquals(new String[] { "huetten.gpx" }, MapRegistry.getInstance().getOverlayFiles());
        // Back applies the choice and returns to the map canvas.
        assertSame(AppMain.current.canvas, DisplayController.instance.getCurrentDisplayable());

        // The relaunch shows the choice was stored, not only held in memory.
        app.pause().stop().destroy();
        app = Launch.start();
        assertEquals(List.of("@Wege=false", "huetten.gpx=true"), boxes(openForm()));
    }

    /** The overlay titles of the status line (line 1 of the info pane), or null. */
    private static String statusLine() {
        String[] lines = AppContext.getInstance().getGui().getMenuLabels(1);
        return lines == null || !lines[0].startsWith("* ") ? null : String.join("|", lines);
    }

    /** Runs the menu registry's overlay switch. */
    private static void toggle() {
        // Runs every command with the switch's label.
        for (Command command : AppContext.getInstance().getMenuRegistry().getMenuCommands()) {
            if (StringTable.overlayToggle.equals(command.getLabel())) {
                command.execute(null);
            }
        }
    }

    @Test
    public void theOverlaysAtThePositionShowTheirTitlesUntilTheSwitchTurnsThemOff() throws Exception {
        MapRegistry.getInstance().setOverlayFiles(new String[] { "Wege.apemap", "huetten.gpx" }, false);
        moveTo(47.25, 11.40);
        assertEquals("* @Wege|\n* Hütten", statusLine());
        // 47.29, 11.45 lies outside the GPX box of 47.24..47.26 by 11.39..11.41.
        moveTo(47.29, 11.45); // on the map Wege only
        assertEquals("* @Wege", statusLine());
        moveTo(48.0, 11.40); // off the overlays (and the map, which says so)
        assertNull(statusLine());

        toggle();
        // The switch turns overlays off in MapRegistry.
        assertFalse(MapRegistry.getInstance().isActive());
        moveTo(47.25, 11.40);
        assertNull(statusLine());
        // A second run of the switch turns them on again.
        toggle();
        moveTo(47.25, 11.40);
        assertEquals("* @Wege|\n* Hütten", statusLine());
    }

    @Test
    public void theToolbarsQuickCommandsListTheMenuRegistrysSwitchesAndRunTheOneChosen() throws Exception {
        for (Command command : AppContext.getInstance().getToolbar().getCommands()) {
            if (StringTable.appCommandsTitle.equals(command.getLabel())) {
                command.execute(null);
            }
        }
        ShadowLooper.idleMainLooper();
        CommandsMenu menu = (CommandsMenu) DisplayController.instance.getCurrentDisplayable();
        ListView rows = (ListView) menu.getContentView();
        assertEquals(4, rows.getCount()); // the overlay switch, then the three quick map commands
        // Row 0 is the overlay switch; running it turns overlays off and leaves the menu for the
        // map canvas.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        assertFalse(MapRegistry.getInstance().isActive());
        assertSame(AppMain.current.canvas, DisplayController.instance.getCurrentDisplayable());
    }

    @Test
    public void theFormsSyncFetchesTheServersOverlaysAndTheFormListsThemAfterwards() throws Exception {
        // Both servers' addresses go into the settings before the account is saved.
        Settings.getInstance().putString(DefaultAccountClient.SERVER_KEY, AccountService.start());
        Settings.getInstance().putString(SyncWorker.SERVER_KEY, SyncServer.start(serverFolder.getRoot().getPath()));
        AccountService.addUser("anna@example.org", "geheim");
        AccountSettings account = new AccountSettings();
        account.setCredentials(new UserCredentials("anna@example.org", "geheim"));
        AppContext.getInstance().accountManager().saveSettings(account, false);
        new File(serverFolder.getRoot(), "overlays").mkdirs();
        // The server holds only overlays/seen.kml, so after the sync it replaces huetten.gpx in
        // the form.
        Files.write(new File(serverFolder.getRoot(), "overlays/seen.kml").toPath(), "<kml/>".getBytes(StandardCharsets.UTF_8));

        Model form = openForm();
        choose(form, OverlayPlugin.SYNC_COMMAND.getLabel());
        SyncScreen sync = (SyncScreen) DisplayController.instance.getCurrentDisplayable();
        // Polls up to 1000 rounds of 10 ms for the success text; if it never appears, the
        // assertions below fail instead.
        for (int i = 0; i < 1000 && find((View) sync.getView(), android.widget.TextView.class, "Erfolgreich abgeschlossen.") == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        choose(sync, AppMain.BACK_ITEM.getLabel());
        // Back from the sync screen returns to the same form object.
        assertSame(form, DisplayController.instance.getCurrentDisplayable());
        // the sync removes local overlays the server doesn't have
        assertEquals(List.of("@Wege=false", "seen.kml=false"), boxes(form));
    }

    @Test
    public void kmlKmzAndMbtilesOverlaysAreNamedAndPlacedByTheirContentAndReadAgainOnceChanged() throws Exception {
        // The name sits in CDATA; coordinates are lon,lat,alt, giving 47.24..47.26 by
        // 11.39..11.41.
        File kml = overlay("see.kml", "<kml><Document><name><![CDATA[Seen]]></name>"
                + "<coordinates>11.39,47.26,0 11.41,47.24,0</coordinates></Document></kml>");
        // overlay first creates an empty weg.kmz, which the zip stream then overwrites.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(overlay("weg.kmz", "")))) {
            zip.putNextEntry(new ZipEntry("doc.kml"));
            // No name element here, and the status line shows "weg" for this file; its box is
            // 47.0..47.5 by 11.0..11.5.
            zip.write("<kml><coordinates>11.0,47.0 11.5,47.5</coordinates></kml>".getBytes(StandardCharsets.UTF_8));
        }
        SQLiteDatabase tiles = SQLiteDatabase.openOrCreateDatabase(overlay("relief.mbtiles", "").getPath(), null);
        tiles.execSQL("CREATE TABLE metadata (name TEXT, value TEXT)");
        // MBTiles metadata: bounds are minLon,minLat,maxLon,maxLat, so 47.23..47.27 by
        // 11.38..11.42.
        tiles.execSQL("INSERT INTO metadata VALUES ('name', 'Relief'), ('bounds', '11.38,47.23,11.42,47.27')");
        tiles.close();
        MapRegistry.getInstance().setOverlayFiles(new String[] { "see.kml", "weg.kmz", "relief.mbtiles" }, false);

        moveTo(47.25, 11.40);
        assertEquals("* Seen|\n* weg|\n* Relief", statusLine());
        moveTo(47.29, 11.45);
        // At 47.29, 11.45 only the KMZ box reaches; the KML ends at 47.26 and the MBTiles bounds
        // at 47.27.
        assertEquals("* weg", statusLine());

        // The new coordinates span 47.28..47.5 by 11.0..11.5, which now cover 47.29, 11.45.
        Files.write(kml.toPath(), "<kml><name>Seen</name><coordinates>11.0,47.28 11.5,47.5</coordinates></kml>".getBytes(StandardCharsets.UTF_8));
        // Moves the modification time 2 s on so the file reads as changed.
        kml.setLastModified(kml.lastModified() + 2000);
        moveTo(47.29, 11.45);
        assertEquals("* Seen|\n* weg", statusLine());
    }
}
