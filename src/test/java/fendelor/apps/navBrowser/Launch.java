package fendelor.apps.navBrowser;

import android.Manifest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the program for a test the way the launcher does, with the permissions it asks for
 * granted, and runs the UI thread's queue.
 */
public final class Launch {

    private Launch() {
    }

    public static ActivityController<NavBrowser> start() {
        // The permissions are granted before the activity is built, so the start never has to ask
        // for them.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<NavBrowser> app = Robolectric.buildActivity(NavBrowser.class).setup();
        // Runs what the start posted to the UI thread before the test goes on.
        ShadowLooper.idleMainLooper();
        return app;
    }
}
