package fendelor.apps.navBrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowLooper;

import app.map2.MapConstants.MapType;
import app.map2.MapLayer2D;
import app.map2.MapSnapshot;
import app.ui.DisplayController;
import app.ui.ListScreen;
import app.ui3.AppMain;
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
        TestMaps.installAll();
        MapGroup.getMaps(5);
    }

    @After
    public void stop() throws Exception {
        settle();
        app.pause().stop().destroy();
    }

    private static MapLayer2D map() {
        return (MapLayer2D) AppContext.getInstance().getMapLayer();
    }

    /** Lets the background work and then the UI thread's queue run out. */
    private static void settle() throws Exception {
        for (int i = 0; i < 2; i++) {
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
            if (DisplayController.instance.getCurrentDisplayable() instanceof ListScreen) {
                ListScreen list = (ListScreen) DisplayController.instance.getCurrentDisplayable();
                for (int row = 0; row < list.size(); row++) {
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

    @Test
    public void aMapChosenInTheNavigatorOpensAndItsViewComesBackAtTheNextStart() throws Exception {
        assertNull(map().getMapSource()); // the first start has no map to open: the controls show
        assertSame(AppMain.current.canvas, DisplayController.instance.getCurrentDisplayable());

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
        MapSnapshot view = map().captureViewState();
        MapDescriptor level = map().getMapDescriptor();

        app.pause().stop().destroy();
        app = Launch.start();
        settle();
        assertEquals(tirol.getDisplayName(), map().getMapSource().getDisplayName());
        assertEquals(level.getDisplayName(), map().getMapDescriptor().getDisplayName());
        assertEquals(view.center.getLatitude(), map().getLocation().getLatitude(), 1e-4);
        assertEquals(view.center.getLongitude(), map().getLocation().getLongitude(), 1e-4);
    }

    @Test
    public void readingsOfTheLocationManagerCentreTheMapInFollowMode() throws Exception {
        AppContext.getInstance().openMap(MapDescriptor.getByName("Alps"), new MapSnapshot(), MapType.MAP_TYPE_2D);
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        service.startCommand(0, 1);
        AppContext.getInstance().startGps();
        settle();
        map().setFollowing(true);

        Location reading = new Location(LocationManager.GPS_PROVIDER);
        reading.setLatitude(47.28);
        reading.setLongitude(11.45);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(reading);
        settle();
        assertEquals(47.28, map().getLocation().getLatitude(), 0.002);
        assertEquals(11.45, map().getLocation().getLongitude(), 0.002);
        service.destroy();
    }
}
