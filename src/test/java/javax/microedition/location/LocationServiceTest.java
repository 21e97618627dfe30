/*
 * Launches NavBrowser under Robolectric and follows the LocationService it starts. The service is
 * built from the captured start intent and must enter the foreground with an ongoing,
 * location-type notification that opens NavBrowser. It relays simulated GPS fixes to a registered
 * listener until that listener is removed. Destroying the activity stops the service, and
 * destroying the service ends the foreground state and clears the last known location.
 */
package javax.microedition.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;
import fendelor.apps.navBrowser.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowService;

@RunWith(AppRunner.class)
public class LocationServiceTest {

    @Test
    public void theStartRunsTheServiceInTheForegroundItPassesLocationsOnAndDestroyStopsIt() {
        Application application = RuntimeEnvironment.getApplication();
        ActivityController<NavBrowser> app = Launch.start();
        // Launching the activity must start the location service; the intent it sent is reused to
        // build the service.
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());

        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, started).create();
        // Before startCommand, LocationService reports the GPS provider as not enabled.
        assertFalse(LocationService.isProviderEnabled(LocationManager.GPS_PROVIDER));
        // Flags 0 and start id 1; the shadow then holds the notification passed to
        // startForeground.
        service.startCommand(0, 1);
        ShadowService shadow = shadowOf(service.get());
        Notification notification = shadow.getLastForegroundNotification();
        // The notification id is the resource id R.string.map_layout.
        assertEquals(R.string.map_layout, shadow.getLastForegroundNotificationId());
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION, service.get().getForegroundServiceType());
        assertEquals(application.getText(R.string.map_title), notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(NavBrowser.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        LocationManager manager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        List<Location> received = new ArrayList<>();
        LocationListener listener = received::add;
        LocationService.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(47.27);
        fix.setLongitude(11.39);
        shadowOf(manager).simulateLocation(fix);
        // Fixes reach the listener only after the main looper runs its queued messages.
        ShadowLooper.idleMainLooper();
        assertEquals(1, received.size());
        assertEquals(47.27, received.get(0).getLatitude(), 1e-9);
        // The last known GPS location reflects the delivered fix.
        assertEquals(11.39, LocationService.getLastKnownLocation(LocationManager.GPS_PROVIDER).getLongitude(), 1e-9);
        LocationService.removeLocationUpdates(listener);
        // A fresh copy of the fix sent after removal must not reach the listener, so the count
        // stays at 1.
        shadowOf(manager).simulateLocation(new Location(fix));
        ShadowLooper.idleMainLooper();
        assertEquals(1, received.size());

        app.pause().stop().destroy();
        // Tearing the activity down stops the service through stopService.
        assertEquals(LocationService.class.getName(), shadowOf(application).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertTrue(shadow.isForegroundStopped());
        // Once the service is destroyed, no last known location remains.
        assertNull(LocationService.getLastKnownLocation(LocationManager.GPS_PROVIDER));
    }
}
