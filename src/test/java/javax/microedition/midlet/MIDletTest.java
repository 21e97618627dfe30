/*
 * Drives the NavBrowser activity with Robolectric and checks the static state that `MIDlet`,
 * `AppMain` and `DisplayController` keep for it. The tests cover the lifecycle, a relaunch, the
 * permission dialog, the Back key, view intents and `openUrl`. Each test keeps its controller in
 * `app`, so `destroy` can end whatever is still running afterwards. `Launch.start` gives an app
 * that is already started. `Robolectric.buildActivity(...).setup()` without granted permissions
 * stops at the permission explanation dialog first.
 */
package javax.microedition.midlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;

import app.capture.NavServiceClient;
import app.restaurant.core.Releasable;
import app.ui.DisplayController;
import app.ui.WidgetPanel;
import app.ui3.AppMain;
import app.ui3.LayerScreen;
import app.ui3.Transition;

import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUiAutomation;

import shared.onyx.lang.StringTable;

@RunWith(AppRunner.class)
public class MIDletTest {

    /**
     * The order matters: it is compared element by element with the requested permissions, and the
     * grant results below line up with it by index, so the third entry is the one refused.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Stays null if a test fails before starting the activity; the teardown checks for that.
     */
    private ActivityController<NavBrowser> app;

    /** A live activity would make the next test's one finish at once (only one may run). */
    @After
    public void destroy() {
        // Some tests destroy the activity themselves, so the teardown only ends one that is still
        // alive.
        if (app != null && !app.get().isDestroyed()) {
            app.pause().stop().destroy();
        }
    }

    @Test
    public void pauseResumeAndDestroyReachTheAppAndDestroyClosesEveryService() {
        app = Launch.start();
        LayerScreen screen = (LayerScreen) DisplayController.instance.getCurrentDisplayable();
        Transition transition = new Transition();
        screen.setTransition(transition, true);
        // Pausing the app must pause a running screen transition and leave the screen not busy.
        app.pause();
        assertTrue(transition.paused);
        assertFalse(screen.isBusy());
        // Clears the flag first, so the check after `resume` sees only the invalidation that
        // resuming causes.
        shadowOf(screen).clearWasInvalidated();
        app.resume();
        assertTrue(shadowOf(screen).wasInvalidated());

        List<String> closed = new ArrayList<>();
        // Releasing this service throws, yet `closed` ends up holding "second" too: one failing
        // release does not stop the others, and they run in the order they were added.
        Releasable failing = () -> {
            closed.add("failing");
            throw new IllegalStateException("broken");
        };
        app.get().addService(failing);
        app.get().addService(() -> closed.add("second"));
        // Even with two Releasables added later, the lookup still gives the one the start
        // registered.
        assertSame(NavServiceClient.class, MIDlet.findService(Releasable.class).getClass()); // the start's
        app.pause().stop().destroy();
        assertEquals(List.of("failing", "second"), closed);
        // After `destroy`, the service lookup, `AppMain.current` and the context must all be
        // cleared.
        assertNull(MIDlet.findService(Releasable.class));
        assertNull(AppMain.current);
        assertNull(MIDlet.getContext());
    }

    @Test
    public void aClosingInstanceThatEndsAfterARelaunchLeavesTheNewOneIntact() {
        // The old instance is still finishing when the new one starts, and its `destroy` comes
        // after the relaunch.
        ActivityController<NavBrowser> old = Launch.start();
        old.get().finish();
        app = Launch.start();
        old.pause().stop().destroy();
        // The late `destroy` of the old instance must not clear the context, display or state that
        // the new one set.
        assertSame(app.get(), MIDlet.getContext());
        assertNotNull(DisplayController.instance);
        assertEquals(MIDlet.LifecycleState.STARTED, MIDlet.state);
    }

    @Test
    public void withoutPermissionsTheDialogAsksAndRefusingFinishes() {
        // No permissions are granted here, so `setup` shows the explanation dialog instead of
        // starting.
        app = Robolectric.buildActivity(NavBrowser.class).setup();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(StringTable.permissionExplanation, dialog.getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Pressing OK leads to the system permission request only once the main looper has run.
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(app.get()).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // Only the third permission is refused, which is enough to make the activity finish
        // without creating an `AppMain`.
        app.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(app.get().isFinishing());
        assertNull(AppMain.current);
    }

    @Test
    public void grantingThePermissionsGoesOnWithTheStart() {
        app = Robolectric.buildActivity(NavBrowser.class).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(app.get()).getLastRequestedPermission();
        // The permissions are granted in the shadow application before the result arrives, so
        // later checks of the real permission state agree with the result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // A new `int[3]` is all zeros, and 0 is `PERMISSION_GRANTED`, so every permission counts
        // as granted.
        app.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[3]);
        // Lets the rest of the start run; after that the display shows the `WidgetPanel`.
        ShadowLooper.idleMainLooper();
        assertFalse(app.get().isFinishing());
        assertNotNull(AppMain.current);
        assertTrue(DisplayController.instance.view instanceof WidgetPanel);
    }

    /** Presses Back as the user does: the key goes to the window that has the focus. */
    private static void pressBack() {
        // The down and up events share one timestamp, which makes them a short press.
        long now = SystemClock.uptimeMillis();
        // Injected events go to the window with the focus, so a shown dialog receives Back before
        // the activity does.
        ShadowUiAutomation.injectInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        ShadowUiAutomation.injectInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        // Runs whatever the key posted before the caller checks the result.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void backClosesAnOpenPaneElseHintsAndExitsOnASecondPressWithinTwoSeconds() throws Exception {
        app = Launch.start();
        // Widget mode 1 opens a pane, which makes the display busy.
        DisplayController.instance.setWidgetMode(1);
        ShadowLooper.idleMainLooper();
        assertTrue(DisplayController.instance.isBusy());
        // The first Back only closes the pane and shows no dialog.
        pressBack();
        assertFalse(DisplayController.instance.isBusy());
        assertNull(MIDlet.dialog);

        // With nothing left to close, Back shows the "press again" hint instead of exiting.
        pressBack();
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(StringTable.pressAgainCloses, shadowOf(hint).getMessage());
        // Waits past the two-second window, so the next press counts as a first press again.
        Thread.sleep(2100);
        hint.dismiss(); // its timer's removeDialog does this on Android, not in Robolectric's shadow
        ShadowLooper.idleMainLooper();
        // This press falls outside the window: it shows a new hint (checked as a different dialog)
        // and does not finish.
        pressBack();
        assertFalse(app.get().isFinishing());
        assertNotSame(hint, ShadowAlertDialog.getLatestAlertDialog());
        // This second press comes within the window, so the activity finishes.
        pressBack();
        assertTrue(app.get().isFinishing());
    }

    @Test
    public void aViewIntentReachesHandleUriAsAFileUrlWhereTheProviderKnowsTheFile() {
        // a file manager's provider that tells the file behind one of its content URIs
        ShadowContentResolver.registerProviderInternal("files.example", new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
                // `/known` maps to a file path; any other path gives a null DATA value, and the
                // content URI is then passed on unchanged.
                cursor.addRow(new Object[] {uri.getPath().equals("/known") ? "/sdcard/navbr/tour.gpx" : null});
                return cursor;
            }

            // @formatter:off
            @Override public boolean onCreate() { return true; }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
            // @formatter:on
        });
        // With the permissions granted, `setup` starts at once and the launch intent is handled.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        app = Robolectric.buildActivity(NavBrowser.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.example/x.map"))).setup();
        app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("content://files.example/known")));
        app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("content://files.example/other")));
        // A MAIN intent opens nothing, so three "Open " lines are expected in all.
        app.newIntent(new Intent(Intent.ACTION_MAIN));
        List<String> opened = new ArrayList<>();
        // Collects the "Open " messages logged under the tag "navBrowser", in the order they were
        // logged.
        ShadowLog.getLogsForTag("navBrowser").stream().filter(l -> l.msg.startsWith("Open ")).forEach(l -> opened.add(l.msg));
        assertEquals(List.of("Open https://maps.example/x.map", "Open file:///sdcard/navbr/tour.gpx",
                "Open content://files.example/other"), opened);
    }

    @Test
    public void openUrlShowsImagesThroughTheFileProviderAndOtherUrlsAsView() {
        app = Launch.start();
        NavBrowser activity = app.get();
        activity.openUrl("file:///sdcard/navbr/photo.jpg");
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, image.getAction());
        assertEquals("content", image.getData().getScheme());
        assertEquals("fendelor.apps.navBrowser.fileprovider", image.getData().getAuthority());
        assertTrue(image.getData().getPath().endsWith("/sdcard/navbr/photo.jpg"));
        assertEquals("image/*", image.getType());
        assertTrue((image.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // The word "market" becomes the store's details page for the app's own package.
        activity.openUrl("market");
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=fendelor.apps.navBrowser", market.getDataString());
        // Any other URL is started as a plain VIEW of that same URL.
        activity.openUrl("https://help.example/a.html");
        assertEquals("https://help.example/a.html", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
