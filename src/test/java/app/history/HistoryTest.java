/*
 * Exercises the main menu's place history and track history on a map opened at 47.25, 11.40. Both
 * tests go through openFirst. It runs a menu command, reads the labels of the HistoryScreen shown,
 * taps the first row and checks that the map canvas is current again. Places reach the history as
 * LocationEvents posted on the app's event bus. The track test starts a recording and listens on
 * the bus for the selection event.
 */
package app.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.boundary.Location2;
import app.events.LocationEvent;
import app.poi.PoiTests;
import app.restaurant.tracklog.Track;
import app.screens.HistoryScreen;
import app.ui.DisplayController;
import app.ui.ListScreen;
import app.ui3.AppMain;
import fendelor.apps.common.AppContext;
import fendelor.apps.common.EventListener;
import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;
import shared.onyx.lang.StringTable;

/** The main menu's two history commands: the places chosen and the tracks shown. */
@RunWith(AppRunner.class)
public class HistoryTest {

    private ActivityController<NavBrowser> app;

    @Before
    public void start() throws Exception {
        app = Launch.start();
        // Opens the map at a fixed position before each test; openFirst expects the map canvas to
        // be current again after a row is chosen.
        PoiTests.openMap(new Location2(47.25, 11.40, 0));
    }

    @After
    public void stop() {
        app.pause().stop().destroy();
    }

    /** Runs the main menu's command and chooses the first row of the history shown. */
    private static List<String> openFirst(String command) throws Exception {
        PoiTests.menu(command).execute(null);
        ShadowLooper.idleMainLooper();
        // Cast to HistoryScreen, so a command that shows anything else at this point, such as the
        // empty-history message, fails here.
        ListScreen history = (HistoryScreen) DisplayController.instance.getCurrentDisplayable();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < history.size(); i++) {
            rows.add(history.getLabel(i));
        }
        // The first row is clicked with position 0 and id 0; PoiTests.settle then lets the map act
        // on the choice.
        ListView list = (ListView) history.getContentView();
        list.performItemClick(list.getChildAt(0), 0, 0);
        PoiTests.settle();
        assertSame(AppMain.current.canvas, DisplayController.instance.getCurrentDisplayable());
        return rows;
    }

    @Test
    public void anEmptyHistorySaysSoThenThePlacesChosenAreListedNewestFirstAndOneOpensOnTheMap() throws Exception {
        PoiTests.menu(StringTable.historyLabel).execute(null);
        ShadowLooper.idleMainLooper();
        // With nothing posted yet, the history command shows a message dialog instead of a list.
        AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(StringTable.historyEmpty, shadowOf(empty).getMessage().toString());
        empty.dismiss();

        // the place search sends each place chosen; the map's own position requests are no places
        AppContext.getInstance().getEventBus().post(new LocationEvent("Alm", new Location2(47.22, 11.45, 0)));
        AppContext.getInstance().getEventBus().post(new LocationEvent("Hütte", new Location2(47.27, 11.35, 0)));
        AppContext.getInstance().getEventBus().post(new LocationEvent(StringTable.LOCATION_REQUEST, new Location2(47.25, 11.40, 0)));
        // Alm is posted a second time, yet the result lists it once, ahead of Hütte: a repeated
        // place moves to the front instead of adding a row.
        AppContext.getInstance().getEventBus().post(new LocationEvent("Alm", new Location2(47.22, 11.45, 0)));

        assertEquals(List.of("Alm", "Hütte"), openFirst(StringTable.historyLabel));
        // Choosing the first row, Alm, centres the map on Alm's coordinates, checked within 0.001
        // degrees.
        Location2 shown = AppContext.getInstance().getMapLayer().getLocation();
        assertEquals(47.22, shown.getLatitude(), 0.001);
        assertEquals(11.45, shown.getLongitude(), 0.001);
    }

    @Test
    public void theTrackHistoryListsTheTracksShownAndOpeningOneShowsItAgain() throws Exception {
        // Starts recording so a current track exists; its name must be the only row in the track
        // history.
        AppContext.getInstance().getTrack().startRecording();
        Track recorded = AppContext.getInstance().getTrack().getCurrentTrack();
        List<Object> selected = new ArrayList<>();
        // Collects the data of each TRACK_SELECTED event so the test can check which track opening
        // the row selects.
        AppContext.getInstance().getEventBus().addListener((type, data) -> {
            if (type == EventListener.TRACK_SELECTED) {
                selected.add(data);
            }
        });

        assertEquals(List.of(recorded.getName()), openFirst(StringTable.trackHistoryLabel));
        // Opening the row posts exactly one selection, carrying the very Track object that is
        // recording.
        assertEquals(List.of(recorded), selected);
    }
}
