/*
 * Checks the order and threads in which Task and DataTask run their steps. Every overridden step
 * records its name and thread in a shared list. The test calls run and then reschedule, and settle
 * waits for the Scheduler's worker and then drains the main looper before the list is compared. An
 * activity is launched before each test and destroyed after it.
 */
package app.restaurant.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppRunner.class)
public class TaskTest {

    private ActivityController<NavBrowser> app;
    /**
     * A copy-on-write list, because steps are added from the Scheduler's worker while the test
     * thread reads the list.
     */
    private final List<String> steps = new CopyOnWriteArrayList<>();

    @Before
    public void start() {
        app = Launch.start();
    }

    @After
    public void end() {
        app.pause().stop().destroy();
    }

    private void step(String name) {
        // Under Robolectric the main looper's thread is the test thread itself, so steps run there
        // record "on ui". Any other step records its thread's name, which is Scheduler for the
        // worker.
        boolean ui = Thread.currentThread() == Looper.getMainLooper().getThread();
        steps.add(name + (ui ? " on ui" : " on " + Thread.currentThread().getName()));
    }

    /** Waits until the Scheduler's worker has done what was scheduled so far, then runs the UI queue. */
    private static void settle() throws InterruptedException {
        CountDownLatch after = new CountDownLatch(1);
        Scheduler.schedule(after::countDown, ExecutionMode.DEFAULT);
        assertTrue(after.await(5, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aTaskPreparesThenInitsOnTheWorkerAndCompletesOnTheUiThread() throws Exception {
        Task task = new Task() {
            @Override
            public void prepare() {
                step("prepare");
            }

            @Override
            public void init() {
                step("init");
            }

            @Override
            public void complete() {
                step("complete");
            }
        };
        // The expected order is: prepare runs on the calling thread, which counts as ui, then init
        // runs on the worker, then complete runs on the UI queue once settle drains it.
        task.run();
        task.reschedule();
        settle();
        assertEquals(List.of("prepare on ui", "init on Scheduler", "complete on ui"), steps);
        // After the cycle, the task's state field is back to 0.
        assertEquals(0, task.state);
    }

    @Test
    public void aLoadErrorReachesOnLoadedAndARepeatingTaskCompletesOnceItReschedules() throws Exception {
        FileNotFoundException missing = new FileNotFoundException("maps.json");
        DataTask<String> load = new DataTask<String>() {
            @Override
            protected String loadData() throws Exception {
                throw missing;
            }

            @Override
            protected void onLoaded(Throwable error, String data) {
                step("loaded " + (error == missing) + " " + data);
            }
        };
        // The exception from loadData is not rethrown. onLoaded gets that same instance with null
        // data on the UI thread, and the error field is null afterwards.
        load.run();
        load.reschedule();
        settle();
        assertEquals(List.of("loaded true null on ui"), steps);
        assertNull(load.error);

        steps.clear();
        // A task built with true calls reschedule from inside init. Within one settle, the
        // expected list still holds exactly one init on the worker and one complete on ui.
        Task repeating = new Task(true) {
            @Override
            public void init() {
                step("init");
                reschedule();
            }

            @Override
            public void complete() {
                step("complete");
            }
        };
        repeating.run();
        repeating.reschedule();
        settle();
        assertEquals(List.of("init on Scheduler", "complete on ui"), steps);
    }
}
