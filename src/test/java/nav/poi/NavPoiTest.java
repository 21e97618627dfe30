/*
 * Runs the launched app with its map open at a fixed position and drives navigation POIs through
 * the real UI. The first test maps turn ids to types and back and drops an arrow POI through the
 * arrow picker. It then restarts the app to read the POI back from the POI store, and changes the
 * POI's type in a PoiSelectForm whose onPoiChanged records each change. The second test adds an
 * arrow POI, starts the location service and GPS, and moves a simulated position towards the POI
 * in 50 m steps, then away.
 */
package nav.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.boundary.Location2;
import app.poi.PoiTests;
import app.ui.DisplayController;
import app.ui.Model;
import core.shared.poi.Poi;
import fendelor.apps.common.AppContext;
import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;
import javax.microedition.location.LocationService;
import lib.common.nav.NavCommandType;
import nav.turn.TurnArrowTypes;
import shared.onyx.lang.StringTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The navigation POIs on the running program: the turn types, arrow POIs dropped from the main
 * menu and kept across a restart, the type picker, and the alert when the position approaches one.
 */
@RunWith(AppRunner.class)
public class NavPoiTest {

    private static final Location2 INNSBRUCK = new Location2(47.25, 11.40, 0);

    private ActivityController<NavBrowser> app;

    @Before
    public void start() throws Exception {
        app = Launch.start();
        PoiTests.openMap(INNSBRUCK);
    }

    @After
    public void stop() {
        app.pause().stop().destroy();
    }

    @Test
    public void theArrowPickerDropsAnArrowPoiAtTheMapPositionThatARestartKeepsAndPoiSelectFormPicksATypeForIt() throws Exception {
        // Each of these eleven ids must come back unchanged from NavCommandType.fromId.
        String[] ids = { "#none", "#left", "#right", "#left1", "#left2", "#right1", "#right2", "#slightleft", "#slightright", "#sharpleft", "#sharpright" };
        for (String id : ids) {
            assertEquals(id, NavCommandType.fromId(id).getId());
        }
        // Runs the main-menu entry titled with the arrow picker's string, with a null argument;
        // idling brings up the picker form.
        PoiTests.menu(StringTable.arrowPickerTitle).execute(null);
        ShadowLooper.idleMainLooper();
        ListView rows = (ListView) ((ArrowPickerForm) DisplayController.instance.getCurrentDisplayable()).getContentView();
        rows.performItemClick(rows.getChildAt(1), 1, 1); // the second row: right, after left ("none" is not offered)

        // A full destroy and a fresh launch, so the POI can only come from what the store kept.
        app.pause().stop().destroy();
        app = Launch.start();
        List<Poi> pois = new ArrayList<>();
        // The assertions right after expect the callback to have run before requestUpdate
        // returned.
        AppContext.getInstance().getPoiStore().requestUpdate(false, set -> pois.addAll(set.getPois()));
        assertEquals(1, pois.size());
        assertSame(TurnArrowTypes.turnRight, pois.get(0).getNavCommand().getType());
        // The POI sits at the map position PoiTests.openMap set, within 0.001 degrees.
        assertEquals(47.25, pois.get(0).getLocation().getLatitude(), 0.001);

        List<String> changes = new ArrayList<>();
        // The anonymous subclass records each change the form reports as "new from old".
        PoiSelectForm select = new PoiSelectForm(pois.get(0).getNavCommand()) {
            @Override
            protected void onPoiChanged(NavCommandType poi, NavCommandType oldPoi) {
                changes.add(poi.getId() + " from " + oldPoi.getId());
            }
        };
        select.show();
        Model form = (Model) DisplayController.instance.getCurrentDisplayable();
        // The radio buttons are the first child of the form's content view.
        RadioGroup list = (RadioGroup) ((android.view.ViewGroup) form.getContentView()).getChildAt(0);
        ((RadioButton) list.getChildAt(2)).setChecked(true); // the title, then none, left, ...
        // Checking one button reports a single change, from the POI's right turn to left.
        assertEquals("[#left from #right]", changes.toString());
        assertSame(TurnArrowTypes.turnLeft, select.getSelectedPoi());
    }

    /** The position moves to metres south of the arrow POI, through the location service. */
    private static void moveTo(LocationManager manager, int metres) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // metres / EARTH_RADIUS is the arc angle in radians; Math.toDegrees turns it into a
        // latitude offset, which is subtracted to move south along the POI's meridian.
        fix.setLatitude(INNSBRUCK.getLatitude() - Math.toDegrees(metres / Location2.EARTH_RADIUS));
        fix.setLongitude(INNSBRUCK.getLongitude());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the GPS asks for a fix a second
        // Stamped after the two idle seconds, so the fix carries the elapsed time at which it is
        // delivered.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void approachingAnArrowPoiSignalsAndShowsItsDistanceInTheBalloonUntilThePositionMovesAway() throws Exception {
        // Placed exactly at the map position, so every fix from moveTo lies straight south of it
        // at the given distance.
        Poi arrow = new Poi("", 0, INNSBRUCK);
        arrow.setNavType(TurnArrowTypes.turnLeft);
        AppContext.getInstance().getPoiStore().add(arrow, null);
        Context context = RuntimeEnvironment.getApplication();
        // Builds the service from the intent the app last started, then delivers its start command
        // with flags 0 and start id 1.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        service.startCommand(0, 1);
        AppContext.getInstance().startGps();
        ShadowLooper.idleMainLooper();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 423, 373 and 323 m give only two approaches after the first fix, and the regex then
        // finds no number-plus-m text on screen.
        for (int metres : new int[] { 423, 373, 323 }) {
            moveTo(manager, metres);
        }
        assertTrue(PoiTests.texts(app.get().getWindow().getDecorView()).stream().noneMatch(t -> t.matches("\\d+m")));
        moveTo(manager, 273); // approached three times: the alert
        // 273 m is the third approach, and the alert vibrates for 500 ms. The balloon shows 273 m
        // as 270m and, next, 223 m as 220m.
        assertEquals(500, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertTrue(PoiTests.texts(app.get().getWindow().getDecorView()).contains("270m"));
        assertTrue(PoiTests.texts(app.get().getWindow().getDecorView()).contains(StringTable.turnLeftName)); // the title
        moveTo(manager, 223);
        assertTrue(PoiTests.texts(app.get().getWindow().getDecorView()).contains("220m"));
        moveTo(manager, 283); // going away, out of the alert distance
        assertTrue(PoiTests.texts(app.get().getWindow().getDecorView()).stream().noneMatch(t -> t.matches("\\d+m")));
        // The service is built in this test, so it is destroyed here; stop() only tears down the
        // activity.
        service.destroy();
    }
}
