/*
 * Checks that SchedulerProvider's WORKER executor runs work on a thread named "Scheduler" and that
 * its MAIN executor posts work to the main looper, which under Robolectric runs only when the test
 * idles that looper.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import app.restaurant.core.Kind;

import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppRunner.class)
public class SchedulerProviderTest {

    @Test
    public void mainWorkRunsOnTheUiThreadAndOtherWorkOnTheWorker() throws Exception {
        ActivityController<NavBrowser> app = Launch.start();
        SchedulerProvider scheduler = new SchedulerProvider();
        // A copy-on-write list, because entries are added from the worker and the main thread.
        List<Thread> ran = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        // The worker task records its thread, queues a MAIN task, and only then releases the
        // latch.
        scheduler.executorFor(Kind.WORKER).execute(() -> {
            ran.add(Thread.currentThread());
            scheduler.executorFor(Kind.MAIN).execute(() -> ran.add(Thread.currentThread()));
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Only the worker's entry is present: the MAIN task is queued but does not run until the
        // main looper is idled.
        assertEquals(1, ran.size());
        ShadowLooper.idleMainLooper();
        assertEquals("Scheduler", ran.get(0).getName());
        // The second entry must come from the main looper's thread.
        assertSame(Looper.getMainLooper().getThread(), ran.get(1));
        app.pause().stop().destroy();
    }
}
