/*
 * Runs the launched app with its live statistics. reading() feeds GPS fixes straight into the
 * app's GPS listener and lets the main looper run, and rows() picks labelled lines out of the
 * statistics list. The first test starts the heart-rate strap, selects a stored track, opens the
 * list by tapping, then feeds four fixes and waits out a statistics second before comparing rows.
 * The second test records those fixes on a selected track and checks the gradient.
 */
package app.map2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.capture.AntHeartRateSensor;
import app.restaurant.tracklog.Track;
import app.restaurant.tracklog.TrackStorage;
import app.restaurant.tracklog.TrackStorages;
import app.statistic.GradientStatistic;
import app.stats.StatisticsList;
import app.stats.StatisticsManagerImpl;
import app.restaurant.platform.HeartRateReceiver;
import app.tracks.TrackDirectory;
import app.tracks.TracksTest;
import app.ui.DisplayController;
import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
import device.capture.CaptureManager;
import fendelor.apps.common.AppContext;
import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;
import android.content.pm.PackageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The live statistics of the running program: GPS readings and the heart-rate strap change
 * them, an opened track gives the summaries, and the button bar's STATISTIK toggle lists them.
 */
@RunWith(AppRunner.class)
public class StatisticsTest {
    private ActivityController<NavBrowser> running;

    @Before
    public void start() throws Exception {
        running = Launch.start(); // no map: the bar shows the statistics toggle
    }

    @After
    public void stop() {
        running.pause().stop().destroy();
    }

    /**
     * The longitude stays fixed, so only latitude moves; a 0.001 degree step is about 111 m north.
     * The 10 ms of looper time lets the app handle each fix before the next one.
     */
    private static void reading(double lat, double alt, float speed) {
        Location reading = new Location(LocationManager.GPS_PROVIDER);
        reading.setLatitude(lat);
        reading.setLongitude(11.40);
        reading.setAltitude(alt);
        reading.setSpeed(speed);
        AppContext.getInstance().getGps().onLocationChanged(reading);
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
    }

    /** The rows of the statistics list with the titles. */
    private static List<String> rows(StatisticsList list, String... titles) {
        // Labels are kept in list order, not in title order. A label is taken only when it starts
        // with a title followed by ':', and a label matching two titles would appear twice.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            for (String title : titles) {
                if (list.getLabel(i).startsWith(title + ":")) {
                    rows.add(list.getLabel(i));
                }
            }
        }
        return rows;
    }

    @Test
    public void readingsAndTheStrapChangeTheValuesThatTheStatisticsToggleLists() throws Exception {
        assertTrue(StatisticsManagerImpl.getInstance().isRunning()); // started by the start
        // A package under the ANT+ plugin's name is installed in the shadow package manager before
        // the strap is started.
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.dsi.ant.plugins.antplus";
        shadowOf(running.get().getPackageManager()).installPackage(plugin);
        ((AntHeartRateSensor) CaptureManager.getInstance().getHeartRateReading()).startHeartRate(new HeartRateReceiver() {
            public void onStatus(int status, String message) {
            }

            public void onHeartRate(long time, int rate) {
            }
        }, 30000);
        ShadowLooper.idleMainLooper();
        // One heart-rate message of 72 bpm, which becomes the Puls row expected below.
        AntPlusHeartRatePcc.sendHeartRate(1000, 72);
        TracksTest.writeTracks(TrackStorage.toFile(TrackDirectory.getPath()));
        Track track = Track.open(TrackStorages.getInstance().create(false, true), TrackDirectory.getPath() + "Patscherkofel.gpx");
        AppContext.getInstance().getTrack().setSelectedTrack(track);

        MapLayer layer = (MapLayer) AppContext.getInstance().getGui();
        MapLayer.statsButton.setVisible(true); // as at the start: the map modes (of earlier tests too) hide it
        layer.buttonBar.reset();
        // Scans the screen in 2-pixel steps, rows top-down and columns right-to-left. It taps only
        // the statistics button or, while the bar is disabled, the bar itself, and stops once the
        // list is on display; if the list never appears, the test fails below.
        for (int y = 0; y < layer.getHeight() && !(DisplayController_current() instanceof StatisticsList); y += 2) {
            for (int x = layer.getWidth() - 1; x >= 0 && !(DisplayController_current() instanceof StatisticsList); x -= 2) {
                if (MapLayer.statsButton.contains(x, y) || !layer.buttonBar.isEnabled() && layer.buttonBar.contains(x, y)) {
                    layer.tap(x, y);
                    ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
                }
            }
        }
        StatisticsList list = (StatisticsList) DisplayController_current();
        for (int i = 0; i < 4; i++) {
            // Latitudes run from 47.250 to 47.253 and altitudes from 600 to 630 m, each fix at 5
            // m/s. That is 18.0 km/h, and 1000 m / 5 m/s = 200 s gives the 3:20 min/km pace.
            reading(47.25 + i * 0.001, 600 + i * 10, 5f);
        }
        Thread.sleep(1100); // the statistics' second
        // Rows still at 0 or --:-- are dropped before comparing. Max.Höhe and Min.Höhe each appear
        // twice, the live value first and the track's after it.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // live values (the first reading has no speed yet), the opened track's summaries beside them
        assertEquals(List.of("Höhe (m): 630", "Max.Höhe (m): 630", "Max.Höhe (m): 1200", "Min.Höhe (m): 610", "Min.Höhe (m): 900",
                "Höhengewinn (m): 300", "Tourlänge (km): 4.03", "Geschw. (km/h): 18.0", "Tempo (min/km): 3:20", "Kurs-Winkel (Deg): 0°",
                "Puls (bpm): 72"), rows(list, "Höhe (m)", "Max.Höhe (m)", "Min.Höhe (m)", "Höhengewinn (m)", "Tourlänge (km)", "Geschw. (km/h)",
                "Tempo (min/km)", "Kurs-Winkel (Deg)", "Puls (bpm)").stream().filter(r -> !r.endsWith(": 0") && !r.endsWith("--:--")).toList());
    }

    @Test
    public void theRecordedTracksGradientSurvivesTheSelectedTracksSummary() throws Exception {
        TracksTest.writeTracks(TrackStorage.toFile(TrackDirectory.getPath()));
        Track track = Track.open(TrackStorages.getInstance().create(false, true), TrackDirectory.getPath() + "Patscherkofel.gpx");
        AppContext.getInstance().getTrack().setSelectedTrack(track);
        // Recording starts after the track is selected, so the summary is in place when the first
        // point is recorded.
        AppContext.getInstance().getTrack().startRecording();
        // each recorded point makes the selected track's summary be read again
        for (int i = 0; i < 4; i++) {
            // The same fixes as in the first test: 10 m higher for each 0.001 degree, about 111 m,
            // further north.
            reading(47.25 + i * 0.001, 600 + i * 10, 5f);
        }
        // 20 m up over the 222 m of the first three points, in per mille
        assertEquals(90, StatisticsManagerImpl.getInstance().getStatistic(GradientStatistic.currentPosition).total);
    }

    /**
     * Read anew on each call, since taps and the looper change what is on display.
     */
    private static Object DisplayController_current() {
        return DisplayController.instance.getCurrentDisplayable();
    }
}
