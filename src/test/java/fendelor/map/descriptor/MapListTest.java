/*
 * Drives the navigator's map list through its real widgets, as a user would, and checks the map
 * group model underneath it. A fresh activity is launched before each test and taken down after
 * it. Tests that simulate a restart destroy the activity and launch another into the same field,
 * so the After method takes down the latest one. The private helpers build on each other: tap
 * sends down and up touch events to a view's centre, choose finds a list row by label, menu and
 * pick work the alert-dialog menus, and option and answer chain these for row options and form
 * choices.
 */
package fendelor.map.descriptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import app.boundary.Location2;
import app.map2.MapLayer;
import app.menu.Command;
import app.map2.VersionPickerForm;
import app.places.UtmProjection;
import app.poi.PoiTests;
import app.restaurant.core.PropertyMap;
import app.ui.DisplayController;
import app.ui.FormItemsTest;
import app.ui.ListScreen;
import app.ui.SelectionItem;
import app.ui.WidgetView;
import app.ui3.AppMain;
import fendelor.apps.common.AppContext;
import fendelor.apps.common.CommandsMenu;
import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;
import fendelor.apps.navBrowser.R;
import shared.onyx.lang.StringTable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppRunner.class)
public class MapListTest {

    private ActivityController<NavBrowser> app;

    @Before
    public void start() {
        app = Launch.start();
    }

    @After
    public void stop() {
        app.pause().stop().destroy();
    }

    /** A tap where the view is drawn, scrolled into sight, through the window (not so soon that it is a double tap). */
    private void tap(View view) throws Exception {
        // Scrolls the view into sight first; its location is read only afterwards, so the touch
        // lands where the view now sits.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        // The pause keeps this tap apart from the one before it, so the two are not taken as a
        // double tap.
        Thread.sleep(300);
        PoiTests.settle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            long now = SystemClock.uptimeMillis();
            // Each event goes through the activity's dispatch and reaches whatever view lies at
            // the centre point; for example, a 100x40 view at (10, 200) is hit at (60, 220).
            app.get().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        PoiTests.settle();
    }

    /** Chooses the row with the label in the list shown, or taps its options button. */
    private void choose(String label, boolean options) throws Exception {
        PoiTests.settle();
        ListScreen list = (ListScreen) DisplayController.instance.getCurrentDisplayable();
        ListView view = (ListView) list.getContentView();
        for (int row = 0; row < list.size(); row++) {
            if (label.equals(list.getLabel(row))) {
                // Selecting the row scrolls it into view. Child views exist only for visible rows,
                // so the child index is the row minus the first visible position.
                view.setSelection(row);
                PoiTests.settle();
                View shown = view.getChildAt(row - view.getFirstVisiblePosition());
                if (options) {
                    // R.id.arrow is the row's options button, tapped through the window like a
                    // user would.
                    tap(shown.findViewById(R.id.arrow));
                } else {
                    view.performItemClick(shown, row, row);
                    PoiTests.settle();
                }
                return;
            }
        }
        // Reached when no row of the shown list has the label, which fails the test.
        throw new AssertionError("no row " + label);
    }

    /** Installs the test maps and shows the navigator's map list. */
    private ListScreen openMapList() throws Exception {
        TestMaps.installAll();
        // Reads in the installed maps before the navigator, whose Karten row leads to the map
        // list, is shown.
        MapGroup.getMaps(5);
        ((MapLayer) AppContext.getInstance().getGui()).showNavigator();
        choose("Karten", false);
        return (ListScreen) DisplayController.instance.getCurrentDisplayable();
    }

    private static List<String> rows(ListScreen list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            labels.add(list.getLabel(i));
        }
        return labels;
    }

    /** Chooses the entry of the menu shown. */
    private static void pick(String label) throws Exception {
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Clicks the item at the label's position among the dialog's items, so the label must
        // match an entry exactly.
        menu.clickOnItem(Arrays.asList(menu.getItems()).indexOf(label));
        PoiTests.settle();
    }

    /** Taps the Menu button of the screen shown, and chooses the entry when it shows a menu. */
    private void menu(String label) throws Exception {
        // Reset first, so pick and offers can only see a dialog opened by this tap.
        ShadowAlertDialog.reset();
        tap(FormItemsTest.find((View) DisplayController.instance.getCurrentDisplayable().getView(), Button.class, StringTable.menuLabel));
        if (label != null) {
            pick(label);
        }
    }

    /** The row's option chosen in the row's options menu. */
    private void option(String row, String option) throws Exception {
        choose(row, true);
        pick(option);
    }

    /** Taps the choice in the form shown, and its command. */
    private void answer(String choice) throws Exception {
        tap(FormItemsTest.find((View) DisplayController.instance.getCurrentDisplayable().getView(), CompoundButton.class, choice));
        // The form's OK is reached through its Menu button and then picked from the menu that
        // opens.
        menu(StringTable.okLabel);
    }

    private boolean offers(String entry) throws Exception {
        // Opens the Menu without choosing anything, so only its items are read.
        menu(null);
        return Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()).contains(entry);
    }

    @Test
    public void theListsMenuChangesItsViewAndTheClockStopsWhenTheListCloses() throws Exception {
        ListScreen maps = openMapList();
        menu("Detailansicht");
        // The detailed view adds a size line to each row's text, and the compact view drops that
        // text entirely.
        assertTrue(maps.getItemTag(0).text.contains("Größe"));
        menu("Kompakte Ansicht");
        assertEquals(null, maps.getItemTag(0).text);
        menu("Layout 2");
        assertEquals(Arrays.asList("@Alps", "@Archive", "@Tirol (AT)"), rows(maps));
        menu("Vollbild");
        // In full screen the first row is a clock such as 12:34; the label is passed as the
        // assertion message so a mismatch shows it.
        assertTrue(maps.getLabel(0), maps.getLabel(0).matches("\\d\\d:\\d\\d"));
        assertTrue(offers("Detailansicht"));
        // The full-screen menu offers the other views but not full screen again.
        assertTrue(!offers("Vollbild"));
        menu("Standardansicht");
        // Back in the standard view, the three maps are the only rows again and the clock row is
        // gone.
        assertEquals(3, maps.size());

        menu("Vollbild");
        // Leaving the list while in full screen resets its view, so the reopened list starts with
        // the maps and its menu offers full screen again.
        choose("@Alps", false); // the list closes: its clock stops and its views start anew
        ((MapLayer) AppContext.getInstance().getGui()).showNavigator();
        choose("Karten", false);
        assertEquals("@Alps", ((ListScreen) DisplayController.instance.getCurrentDisplayable()).getLabel(0));
        assertTrue(offers("Vollbild"));
        assertTrue(!offers("Standardansicht"));
    }

    @Test
    public void thePrescalingChosenIsKeptAndTheMapShownOpensWithIt() throws Exception {
        ListScreen maps = openMapList();
        choose("@Tirol (AT)", false);
        // The zoom with the default prescaling is kept, to compare it with the zoom after 4x is
        // chosen.
        int zoom = AppContext.getInstance().getMapLayer().getZoomFactor();
        ((MapLayer) AppContext.getInstance().getGui()).showNavigator();
        choose("Karten", false);
        option("@Tirol (AT)", "Kartenvorskalierung");
        SelectionItem steps = (SelectionItem) ((app.ui.Model) DisplayController.instance.getCurrentDisplayable()).get(0);
        assertEquals(Arrays.asList("1x", "2x", "4x"), Arrays.asList(steps.getLabel(0), steps.getLabel(1), steps.getLabel(2)));
        // 1x is the selected step before any prescaling has been chosen.
        assertTrue(steps.isSelected(0));
        answer("4x");
        MapGroup tirol = (MapGroup) MapGroup.findByMapName("Tirol");
        // For 4x the stored big scale is 2, while the shown Tirol map's zoom factor becomes four
        // times the zoom taken earlier.
        assertEquals(2, tirol.getBigScale());
        assertEquals(zoom * 4, AppContext.getInstance().getMapLayer().getZoomFactor());
        // After the form closes, the map list is again the screen shown.
        assertSame(maps, DisplayController.instance.getCurrentDisplayable());
    }

    /** Runs the quick command from the toolbar's quick commands menu. */
    private static void runQuickCommand(String label) throws Exception {
        for (Command command : AppContext.getInstance().getToolbar().getCommands()) {
            // Runs the toolbar command labelled with the quick commands title, which shows the
            // quick commands menu as the current screen.
            if (StringTable.appCommandsTitle.equals(command.getLabel())) {
                command.execute(null);
            }
        }
        PoiTests.settle();
        CommandsMenu menu = (CommandsMenu) DisplayController.instance.getCurrentDisplayable();
        int row = rows(menu).indexOf(label);
        ListView view = (ListView) menu.getContentView();
        // Clicks the row through the list's item click path, as choose does for the map list.
        view.performItemClick(view.getChildAt(row), row, row);
        PoiTests.settle();
    }

    @Test
    public void aMapGivenToAQuickCommandOpensByItAfterARestartAndAFreeOneSaysHowToGiveOne() throws Exception {
        openMapList();
        option("@Alps", "als Schnell-Befehl");
        // The form for a row's quick command shows the map quick command text before a slot is
        // chosen.
        assertTrue(PoiTests.texts((View) DisplayController.instance.getCurrentDisplayable().getView()).contains(StringTable.mapQuickCommand));
        answer(StringTable.quickOpenMap1);
        // Destroying and relaunching shows that the chosen slot was stored and not only held in
        // memory.
        app.pause().stop().destroy();

        app = Launch.start();
        MapGroup.getMaps(5);
        runQuickCommand(StringTable.quickOpenMap1);
        assertEquals("Alps", AppContext.getInstance().getMapLayer().getMapSource().getNickName(false));
        // Opening a map by quick command leaves the map canvas as the screen shown.
        assertSame(AppMain.current.canvas, DisplayController.instance.getCurrentDisplayable());
        runQuickCommand(StringTable.quickOpenMap2);
        // The second slot has no map, so a dialog says how to give it one.
        assertEquals(StringTable.quickOpenNoMap, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void mapsJoinAGroupWhoseRowListsThemAndLeaveItAgain() throws Exception {
        ListScreen maps = openMapList();
        for (String map : new String[] { "@Tirol (AT)", "@Alps" }) {
            option(map, "Zu Gruppe hinzufügen");
            WidgetView form = DisplayController.instance.getCurrentDisplayable();
            FormItemsTest.find((View) form.getView(), EditText.class, null).setText("Berge");
            menu(StringTable.okLabel);
        }
        // The group row comes first, followed by its members, and the map outside the group comes
        // after them.
        assertEquals(Arrays.asList("Berge", "@Alps", "@Tirol (AT)", "@Archive"), rows(maps));
        app.pause().stop().destroy();

        app = Launch.start();
        maps = openMapList();
        assertEquals(Arrays.asList("Berge", "@Alps", "@Tirol (AT)", "@Archive"), rows(maps));
        option("@Alps", "Von Gruppe entfernen");
        // With only Tirol left, the group row now sorts between the maps, with its member after
        // it.
        assertEquals(Arrays.asList("@Alps", "@Archive", "Berge", "@Tirol (AT)"), rows(maps));
        choose("Berge", true); // the group's one option: "Gruppe entfernen"
        // Removing the group puts Tirol back as an ordinary row.
        assertEquals(Arrays.asList("@Alps", "@Archive", "@Tirol (AT)"), rows(maps));
    }

    @Test
    public void theMapListHoldsTheInstalledMapsWithTheValuesOfTheirFiles() throws Exception {
        TestMaps.installAll();
        StringBuffer log = new StringBuffer();
        BaseMap[] maps = MapGroup.getMapsOrdered(5, log);
        // An empty log means every installed map file was read without error.
        assertEquals("", log.toString());
        assertEquals(3, maps.length);

        MapGroup tirol = (MapGroup) MapGroup.findByFileName("Tirol" + MapDescriptor.MAP_FILE_SUFFIX);
        assertSame(tirol, MapGroup.findByTitle("@Tirol (AT)"));
        assertSame(tirol, MapGroup.findByMapName("Tirol"));
        assertEquals("AT", tirol.getRegionCode());
        assertEquals(2, tirol.getMapCount());
        // Tirol has two levels, and level 1 is the 1:25000 one.
        assertEquals("1:25000", tirol.getDescriptorArray()[1].type);
        assertEquals("Hauptkarte / Tirol atlas", tirol.buildTitle(false, false));
        MapDescriptor level = tirol.getDescriptor(1);
        assertEquals(1024, level.width);
        assertEquals("tiles/", level.getMapData().mapPath);
        assertEquals(4, level.getMapData().tiledColumns);
        assertTrue(level.getMapData().projection instanceof UtmProjection);
        assertEquals("Test", ((MapGroup) MapGroup.findByMapName("Alps")).getDescriptor(0).sourceName);

        Location2 innsbruck = new Location2(47.25, 11.40, 0);
        // Innsbruck lies within all three maps, and the point at 48.2, 16.37 lies within none of
        // them.
        assertEquals(3, MapGroup.filterByLocation(maps, innsbruck).length);
        assertEquals(0, MapGroup.filterByLocation(maps, new Location2(48.2, 16.37, 0)).length);
        // The returned index is 0, so Tirol's first level covers Innsbruck.
        assertEquals(1, tirol.indexOfMapFor(innsbruck) + 1);
        int[] pixel = level.coordinateToXy(innsbruck);
        // Converting to pixels and back keeps the latitude to within 1e-4 degrees.
        assertEquals(innsbruck.getLatitude(), level.toCoordinate(pixel[0], pixel[1]).getLatitude(), 1e-4);
    }

    @Test
    public void aBrokenMapFileIsReportedAndTheOthersStillLoad() throws Exception {
        TestMaps.installAll();
        // The broken atlas names a level, nothing-here, that has no map data. The log names that
        // level, while the three good maps still load.
        TestMaps.atlas("Broken", "MapName=Broken", "mapType0=1:50000", "mapName0=nothing-here");
        StringBuffer log = new StringBuffer();
        BaseMap[] maps = MapGroup.getMapsOrdered(5, log);
        assertTrue(log.toString(), log.toString().contains("nothing-here"));
        assertEquals(3, maps.length);
    }

    @Test
    public void perMapPreferencesOutliveARestart() throws Exception {
        TestMaps.installAll();
        MapGroup.getMaps(5);
        MapGroup alps = (MapGroup) MapGroup.findByMapName("Alps");
        alps.setBigScale(2);
        // Big scale, online key and version are set, and then the activity is recreated to check
        // that they are read back.
        alps.setOnlineKey("key=abc");
        alps.setVersion(3);
        app.pause().stop().destroy();

        this.app = Launch.start();
        MapGroup.getMaps(5);
        alps = (MapGroup) MapGroup.findByMapName("Alps");
        assertEquals(2, alps.getBigScale());
        // The stored key is appended to the tile URL as its query.
        assertEquals("http://tiles.test/a.png?key=abc", alps.getOnlineSuffix("http://tiles.test/a.png", 0, 0, 0));
        assertEquals(3, alps.getVersion());
    }

    @Test
    public void writingADescriptorBackGivesWhatWasRead() throws Exception {
        TestMaps.installAll();
        MapGroup.getMaps(5);
        MapGroup tirol = (MapGroup) MapGroup.findByMapName("Tirol");
        MapDescriptor level = tirol.getDescriptor(0);

        PropertyMap written = level.toProperties(new PropertyMap(), true);
        assertEquals("512", written.get("MapWidth"));
        assertEquals("tirol50", written.get("MapName"));
        // Reading back the bytes from toBytes gives a descriptor with the same width and the same
        // first reference section.
        MapDescriptor copy = new MapDescriptor(level.toBytes(true), 0);
        assertEquals(level.width, copy.width);
        assertEquals(level.refSections[0].toString(), copy.refSections[0].toString());

        // A group rebuilt from its own properties keeps its display name and both level names, in
        // order.
        MapGroup again = new MapGroup(tirol.toProperties(new PropertyMap(), true));
        assertEquals("Tirol (AT)", again.displayName);
        assertEquals(Arrays.asList("tirol50", "tirol25"),
                Arrays.asList(again.getDescriptorArray()[0].name, again.getDescriptorArray()[1].name));
        assertNotNull(again.getDescriptorArray()[1].type);
    }

    @Test
    public void theVersionsOfAMapAreOneRowWhoseVersionFormListsThemAndTheChosenOneIsShown() throws Exception {
        // three files of one map, each with its level; version 2 has version 1's nick name (its file's name) as NickName
        for (int v = 1; v <= 3; v++) {
            // The files are Karwendel, Karwendel2 and Karwendel3; all have MapName Karwendel,
            // MapVersion 1 to 3, and one level each.
            TestMaps.atlas("Karwendel" + (v > 1 ? v : ""), "MapName=Karwendel", "Version=10", "MapVersion=" + v,
                    v == 2 ? "NickName=Karwendel" : "", "mapType0=1:50000", "mapName0=karwendel" + v);
            TestMaps.map("karwendel" + v, "tiles/", 2);
            TestMaps.tiles(new File(TestMaps.mapsFolder(), "karwendel" + v + "/tiles"), 2);
        }
        MapGroup.getMaps(5);
        ((MapLayer) AppContext.getInstance().getGui()).showNavigator();
        choose("Karten", false);
        ListScreen maps = (ListScreen) DisplayController.instance.getCurrentDisplayable();
        // All three files share a single row.
        assertEquals(1, maps.size());
        choose("@Karwendel", false); // the highest version is used
        assertEquals(3, AppContext.getInstance().getMapLayer().getMapSource().version);

        ((MapLayer) AppContext.getInstance().getGui()).showNavigator();
        choose("Karten", false);
        choose("@Karwendel", true);
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        menu.clickOnItem(Arrays.asList(menu.getItems()).indexOf("Verwendete Version"));
        PoiTests.settle();
        VersionPickerForm form = (VersionPickerForm) DisplayController.instance.getCurrentDisplayable();
        SelectionItem versions = (SelectionItem) form.getItem(0);
        assertEquals(Arrays.asList("Version 3", "Version 2", "Version 1"),
                Arrays.asList(versions.getLabel(0), versions.getLabel(1), versions.getLabel(2)));
        tap(FormItemsTest.find((View) form.getView(), CompoundButton.class, "Version 2"));
        tap(FormItemsTest.find((View) form.getView(), Button.class, StringTable.menuLabel)); // its one command: OK
        // Settles up to 50 times, until the form has closed and the map list is the screen shown
        // again.
        for (int i = 0; i < 50 && DisplayController.instance.getCurrentDisplayable() != maps; i++) {
            PoiTests.settle();
        }
        assertEquals(2, AppContext.getInstance().getMapLayer().getMapSource().version); // the map shown switched
        choose("@Karwendel", false);
        // Choosing the row again opens the version picked, not the highest one.
        assertEquals(2, AppContext.getInstance().getMapLayer().getMapSource().version);
    }
}
