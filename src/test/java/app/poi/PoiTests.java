package app.poi;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.boundary.Location2;
import app.map2.MapConstants.MapType;
import app.map2.MapSnapshot;
import app.menu.Command;
import app.restaurant.core.ExecutionMode;
import app.restaurant.core.Scheduler;
import app.ui3.AppMain;
import fendelor.apps.common.AppContext;
import fendelor.map.descriptor.MapGroup;
import fendelor.map.descriptor.TestMaps;

import org.robolectric.shadows.ShadowLooper;

/**
 * The POI tests' shared steps: the test maps with "Tirol" open at a place, waiting for the
 * program's background work, the main menu's commands and the texts the window shows.
 */
public final class PoiTests {

    private PoiTests() {
    }

    /** Installs the test maps and opens "Tirol" centred on the place. */
    public static void openMap(Location2 center) throws Exception {
        TestMaps.installAll();
        MapSnapshot view = new MapSnapshot();
        view.center = center;
        MapGroup.getMaps(5);
        AppContext.getInstance().openMap(((MapGroup) MapGroup.findByMapName("Tirol")).getDescriptor(0), view, MapType.MAP_TYPE_2D);
        settle();
    }

    /** Lets the background work and then the UI thread's queue run out. */
    public static void settle() throws Exception {
        // Three rounds, so that work one side hands on to the other, which may hand on again, is
        // also run out.
        for (int i = 0; i < 3; i++) {
            // Reaches zero only once the marker on AppMain's executor and the one on the Scheduler
            // have both run.
            CountDownLatch done = new CountDownLatch(2);
            AppMain.execute(done::countDown);
            Scheduler.schedule(done::countDown, ExecutionMode.DEFAULT);
            // Fails the test if either marker has not run within ten seconds.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            // Also runs UI tasks posted to run up to 100 ms from now, not only those due at once.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** The main menu's command with the label. */
    public static Command menu(String label) {
        for (Command command : AppContext.getInstance().getMenu().getCommands()) {
            if (command.getLabel().equals(label)) {
                return command;
            }
        }
        // No command with that label fails the test, with the label as the message.
        throw new AssertionError(label);
    }

    /** The texts of the text views shown in the window. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown leaves out hidden views and those under a hidden parent.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        // Depth first, in child order, so the list follows the window's layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
