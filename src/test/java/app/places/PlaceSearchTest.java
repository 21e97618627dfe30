/*
 * Launches the app on a map at 47.25, 11.40, writes SQLite place databases into the data folder
 * and drives the place search through key events and list clicks. rows renders each result as its
 * label plus its tag's text; row scrolls a position into view to get its child view. The first
 * test covers coordinate input, the minimum search length, paging, adding a favourite and opening
 * a place on the map. The second checks that the database chosen among the search sources survives
 * a restart.
 */
package app.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.boundary.Location2;
import app.connection.file.PathUtil;
import app.poi.PoiTests;
import app.ui.DisplayController;
import app.ui.Model;
import core.shared.poi.Poi;
import fendelor.apps.common.AppContext;
import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;
import fendelor.apps.navBrowser.R;
import onyx.microedition.lcdui.ContentPanel;
import shared.onyx.lang.StringTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The place search on the running program, over place databases in the data folder.
 */
@RunWith(AppRunner.class)
public class PlaceSearchTest {

    private ActivityController<NavBrowser> app;

    @Before
    public void start() throws Exception {
        app = Launch.start();
        // The map centre is where the bracketed distances in the rows are measured from.
        PoiTests.openMap(new Location2(47.25, 11.40, 0));
    }

    @After
    public void stop() {
        app.pause().stop().destroy();
    }

    /** A place database in the data folder: places named "<prefix> 01".. every 222 m north. */
    private static void database(String name, String prefix, int count) {
        File file = new File(PathUtil.normalizePath(AppContext.getInstance().getDataFolder()), name);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE places (name TEXT, lat REAL, lon REAL, icon TEXT)");
        for (int i = 1; i <= count; i++) {
            // Place i lies at latitude 47.25 + 0.002·i, e.g. place 18 at 47.286 and place 01 at
            // 47.252, "[0km]" from the centre.
            db.execSQL("INSERT INTO places VALUES (?, ?, ?, 'town.svg')", new Object[] { String.format("%s %02d", prefix, i), 47.25 + i * 0.002, 11.40 });
        }
        db.close();
    }

    /** Opens the place search as the map's search button does and types the text. */
    private static PlaceSearchScreen search(String text) throws Exception {
        AppContext.getInstance().openSearch();
        PlaceSearchScreen search = (PlaceSearchScreen) DisplayController.instance.getCurrentDisplayable();
        type(search, text);
        return search;
    }

    /** Types the text on the screen's panel in place of what was typed before. */
    private static void type(PlaceSearchScreen search, String text) throws Exception {
        ContentPanel panel = (ContentPanel) search.getWidget();
        // Twelve deletes clear what was typed before, as long as it had at most 12 characters.
        for (int i = 0; i < 12; i++) {
            panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }
        // The virtual keyboard's character map turns the text into the key events a real keyboard
        // would send.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            panel.dispatchKeyEvent(key);
        }
        // Advances the main looper by two seconds so delayed work posted by the typing runs.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        PoiTests.settle();
    }

    private static List<String> rows(PlaceSearchScreen search) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < search.size(); i++) {
            // A space and the tag's text are appended only when both the tag and its text are set,
            // giving rows like "Innsbruck 01 [0km]".
            rows.add(search.getLabel(i) + (search.getItemTag(i) != null && search.getItemTag(i).text != null ? " " + search.getItemTag(i).text : ""));
        }
        return rows;
    }

    private static View row(PlaceSearchScreen search, int index) {
        ListView list = (ListView) search.getContentView();
        list.setSelection(index);
        ShadowLooper.idleMainLooper();
        // Child views are numbered from the first visible row, so the index is taken relative to
        // it.
        return list.getChildAt(index - list.getFirstVisiblePosition());
    }

    @Test
    public void coordinatesAreOnePlaceANameIsSearchedInPagesAndAPlaceOpensOnTheMapOrBecomesAFavourite() throws Exception {
        database("eu.db", "Innsbruck", 20);
        PlaceSearchScreen search = search("47.3, 11.5");
        assertEquals("[47.3,11.5 [9km]]", rows(search).toString());
        type(search, "In");
        assertFalse(rows(search).toString().contains("Innsbruck")); // two characters: no search

        type(search, "inns");
        // 17 rows: a page of 16 places plus the "Weiter" row.
        assertEquals(17, search.size());
        assertEquals("[Innsbruck 01 [0km], Innsbruck 16 [3km], Weiter]", List.of(rows(search).get(0), rows(search).get(15), rows(search).get(16)).toString());
        ((ListView) search.getContentView()).performItemClick(row(search, 16), 16, 16);
        // Page 2 opens with "Vorherige", then the remaining places 17..20.
        assertEquals("[Vorherige, Innsbruck 17 [3km], Innsbruck 18 [3km], Innsbruck 19 [4km], Innsbruck 20 [4km]]", rows(search).toString());
        ((ListView) search.getContentView()).performItemClick(row(search, 0), 0, 0); // back: the first page again
        assertEquals("[Innsbruck 01 [0km], Innsbruck 16 [3km], Weiter]", List.of(rows(search).get(0), rows(search).get(15), rows(search).get(16)).toString());
        assertEquals(17, search.size());
        ((ListView) search.getContentView()).performItemClick(row(search, 16), 16, 16); // and page 2 from the cursor left there
        assertEquals("[Vorherige, Innsbruck 17 [3km], Innsbruck 18 [3km], Innsbruck 19 [4km], Innsbruck 20 [4km]]", rows(search).toString());

        // Row 2 on page 2 is Innsbruck 18, since row 0 is "Vorherige" and row 1 is Innsbruck 17.
        row(search, 2).findViewById(R.id.arrow).performClick(); // the row's select command: the place's point dialog
        clickMenuButton((View) DisplayController.instance.getCurrentDisplayable().getView());
        choose(StringTable.ADD_FAVORITE); // its action
        ShadowLooper.idleMainLooper();
        List<Poi> stored = new ArrayList<>();
        AppContext.getInstance().getPoiStore().requestUpdate(false, set -> stored.addAll(set.getPois()));
        // 47.25 + 18 × 0.002 = 47.286.
        assertEquals("Innsbruck 18 47.286", stored.get(0).getName() + " " + stored.get(0).getLocation().getLatitude());

        ((ListView) search.getContentView()).performItemClick(row(search, 1), 1, 1);
        PoiTests.settle();
        assertEquals(47.284, AppContext.getInstance().getMapLayer().getLocation().getLatitude(), 0.001);
        assertTrue(!search.isShown());
    }

    private static void clickMenuButton(View view) {
        // Walks the view tree depth first and clicks every Button labelled as the menu, not only
        // the first.
        if (view instanceof android.widget.Button && StringTable.menuLabel.equals(((android.widget.TextView) view).getText().toString())) {
            view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            clickMenuButton(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Chooses the entry with the label in the menu shown last. */
    private static void choose(String label) {
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // indexOf gives -1 if no item carries the label.
        menu.clickOnItem(Arrays.asList(menu.getItems()).indexOf(label));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theSearchSourcesKeepTheChosenDatabaseAcrossARestart() throws Exception {
        database("eu.db", "Innsbruck", 1);
        database("world.db", "Igls", 1);
        PlaceSearchScreen search = search("Igl");
        // Igls exists only in world.db, so a search in eu.db leaves just the search-term row.
        assertEquals("[Suchbegriff \"Igl\"]", rows(search).toString()); // searched in eu.db

        PoiTests.menu(StringTable.SEARCH_SOURCES).execute(null);
        ShadowLooper.idleMainLooper();
        ListView sources = (ListView) ((SearchResultsScreen) DisplayController.instance.getCurrentDisplayable()).getContentView();
        // Row 2 of the sources list is the download entry, which opens the database choice form.
        sources.performItemClick(sources.getChildAt(2), 2, 2); // download: the database choice
        Model form = (Model) DisplayController.instance.getCurrentDisplayable();
        ((RadioButton) ((ViewGroup) ((ViewGroup) form.getContentView()).getChildAt(0)).getChildAt(2)).setChecked(true);
        ((ContentPanel) form.getView()).onMenuRequested();
        choose(StringTable.backLabel);

        app.pause().stop().destroy();
        app = Launch.start();
        // Finding Igls after the relaunch shows the database choice was stored.
        assertEquals("[Igls 01 [0km]]", rows(search("Igl")).toString());
    }
}
