/*
 * Starts the app under Robolectric and drives the heart rate sensor held by the capture manager.
 * The static send calls of AntPlusHeartRatePcc push samples and device states into it, and the
 * receiver records everything that reaches it as text lines, in order. Each test then compares the
 * whole sequence of statuses and rates with one list, so order, missing calls and extra calls all
 * count.
 */
package app.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import app.restaurant.platform.HeartRateReceiver;

import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;

import device.capture.CaptureManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;

@RunWith(AppRunner.class)
public class AntHeartRateSensorTest {

    private ActivityController<NavBrowser> app;
    private AntHeartRateSensor sensor;
    /** What the receiver heard: "status <n> <message>" and "rate <time> <bpm>". */
    private final List<String> heard = new ArrayList<>();
    /**
     * Turning each call into a line lets one assertEquals check both the content and the order of
     * everything the sensor reported.
     */
    private final HeartRateReceiver receiver = new HeartRateReceiver() {
        @Override
        public void onStatus(int status, String message) {
            heard.add("status " + status + " " + message);
        }

        @Override
        public void onHeartRate(long timestamp, int heartRate) {
            heard.add("rate " + timestamp + " " + heartRate);
        }
    };

    @Before
    public void start() {
        app = Launch.start();
        sensor = (AntHeartRateSensor) CaptureManager.getInstance().getHeartRateReading(); // the start's
    }

    @After
    public void stop() {
        app.pause().stop().destroy();
    }

    /**
     * Puts a package with the plugin's name into the package manager so the sensor finds it,
     * starts it with 30000 as its second argument, then idles the main looper so work the start
     * posted runs before any assertion.
     */
    private void startWithPlugin() throws Exception {
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.dsi.ant.plugins.antplus";
        shadowOf(app.get().getPackageManager()).installPackage(plugin);
        sensor.startHeartRate(receiver, 30000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectedStrapSendsItsSamples() throws Exception {
        startWithPlugin();
        assertTrue(sensor.isConnected());
        AntPlusHeartRatePcc.sendHeartRate(1000, 72);
        AntPlusHeartRatePcc.sendHeartRate(2000, 75);
        // Connecting reports status 3 with a null message before any sample, and the samples
        // follow in the order sent, with their time and bpm.
        assertEquals(List.of("status 3 null", "rate 1000 72", "rate 2000 75"), heard);
        // The manager's reading keeps the last rate sent, 75, not the first.
        assertEquals(75, CaptureManager.getInstance().getHeartRateReading().getHeartRate());
    }

    @Test
    public void deadStrapReportsStatusOneAndIsReleased() throws Exception {
        startWithPlugin();
        AntPlusHeartRatePcc.sendDeviceState(DeviceState.DEAD);
        AntPlusHeartRatePcc.sendHeartRate(3000, 80);
        // A dead device gives status 1 with the state and then status 1 "stopped"; the sample sent
        // at 3000 adds no line, so the sensor no longer passes samples on once it is released.
        assertEquals(List.of("status 3 null", "status 1 DeviceState.DEAD", "status 1 stopped"), heard);
        assertFalse(sensor.isConnected());
    }

    @Test
    public void missingPluginOffersTheMarketPage() throws Exception {
        // The plugin is not installed here, so the start reports status 1 naming the package and
        // opens a dialog about it.
        sensor.startHeartRate(receiver, 30000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("status 1 Fehlende Abhängigkeit \"com.dsi.ant.plugins.antplus\""), heard);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("(\"com.dsi.ant.plugins.antplus\")"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets the click start its activity; the intent asks for the market details page
        // of the plugin's package.
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(app.get()).getNextStartedActivity();
        assertEquals("market://details?id=com.dsi.ant.plugins.antplus", market.getDataString());
    }
}
