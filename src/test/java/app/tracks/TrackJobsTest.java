/*
 * Exercises track features on a launched program run through Robolectric. It checks the registered
 * track settings and moving the track folder, and the auto-name command that builds names from a
 * geocoded address. It also checks step-by-step undo of edits on an opened track, tour values with
 * the height-profile image size, and the record command behind its licence check. Each test starts
 * the activity with Launch.start and writes the two sample tracks from TracksTest into the current
 * track directory. It then runs its steps and tears the activity down with pause, stop and
 * destroy.
 */
package app.tracks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;

import app.boundary.Location2;
import app.core.Settings;
import app.poi.PoiTests;
import app.restaurant.tracklog.Track;
import app.restaurant.tracklog.TrackPoint;
import app.restaurant.tracklog.TrackStorage;
import app.restaurant.tracklog.TrackStorages;
import app.services.ServiceLocator;
import app.tour.TourStringLookup;
import app.tour.TrackStringLookup;
import app.ui.TextInputField;
import app.ui3.AppMain;
import fendelor.apps.common.AppContext;
import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;
import onyx.util.AppState;
import shared.onyx.lang.StringTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The tracks' settings, names, edits, tour values and the recording gate on the running program.
 */
@RunWith(AppRunner.class)
public class TrackJobsTest {
    /**
     * Launched activity controller, kept so stop() can end the activity in the order pause, stop,
     * destroy.
     */
    private ActivityController<NavBrowser> app;
    /**
     * Track directory as a File, resolved anew in each start(); open() and the file checks build
     * paths against it.
     */
    private File tracks;

    @Before
    public void start() throws Exception {
        app = Launch.start();
        // Resolved before writing, so the sample tracks land in the folder the program reads
        // tracks from at that moment.
        tracks = TrackStorage.toFile(TrackDirectory.getPath());
        TracksTest.writeTracks(tracks);
    }

    @After
    public void stop() {
        app.pause().stop().destroy();
    }

    /**
     * Message of the most recent alert dialog, read through its Robolectric shadow; tests call it
     * right after the step expected to raise a dialog, because it returns whichever alert came
     * last.
     */
    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private Track open(String name) {
        // Opens a file under the track directory with the same storage arguments TracksTest uses
        // when it reopens a saved track.
        return Track.open(TrackStorages.getInstance().create(false, true), new File(tracks, name).getPath());
    }

    @Test
    public void theTrackSettingsAreRegisteredAtStartAndAnotherTrackFolderGetsTheTracks() throws Exception {
        // Keys are read back in this order; a key with no entry in AppState yields null instead of
        // its string, so a missing registration shows up as null in the compared array.
        String[] keys = { "use filter", "new track at start", "record intervall meters", "auto track length", "auto track mode", "use ape dir" };
        String[] values = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            values[i] = AppState.getInstance().getEntry(keys[i]) != null ? Settings.getInstance().getString(keys[i]) : null;
        }
        // Expected defaults, index by index with the keys: for example "record intervall meters"
        // is "20" and "use ape dir" is "0".
        assertArrayEquals(new String[] { "false", "false", "20", "50", "1", "0" }, values);

        AppState.getInstance().change("use ape dir", "1"); // the settings list's choice: the shared folder
        // Lets the folder change finish before the file system is checked.
        PoiTests.settle();
        File moved = TrackStorage.toFile(AppContext.getInstance().getUserDirectory("tracks"));
        // The new folder must hold the tour folder's file while the old folder no longer holds the
        // GPX file, so the tracks were moved and not copied.
        assertTrue(new File(moved, "Runde.pk/tour.trk").isFile() && !new File(tracks, "Patscherkofel.gpx").exists());
        assertEquals(AppContext.getInstance().getUserDirectory("tracks"), TrackDirectory.getPath());
        // The dialog shown after the move names the new folder path.
        assertEquals(AppContext.getInstance().getUserDirectory("tracks"), message());
    }

    @Test
    public void theAutoNameCommandOffersNamesFromTheAddressMadeUniqueAndWantsAPosition() throws Exception {
        // The name menu acts on the selected track, so one is selected before the export command
        // runs.
        AppContext.getInstance().getTrack().setSelectedTrack(open("Patscherkofel.gpx"));
        PoiTests.menu(StringTable.exportTrackLabel).execute(null);
        TrackNameMenu menu = (TrackNameMenu) TracksTest.current();
        menu.onItemAction(menu.nameItem, menu); // no map: no position
        assertEquals(StringTable.noPositionAddressError, message());

        // Opening a map supplies a position; the shadowed geocoder below answers the lookup with
        // this single address line.
        PoiTests.openMap(new Location2(47.25, 11.40, 0));
        android.location.Address address = new android.location.Address(Locale.GERMANY);
        address.setAddressLine(0, "Maria-Theresien-Straße 18, 6020 Innsbruck");
        shadowOf(ServiceLocator.getInstance().getGeocoder().device).setFromLocation(Arrays.asList(address));
        File user = TrackStorage.toFile(AppContext.getInstance().getUserDirectory("tracks"));
        user.mkdirs();
        // A file that already carries the address-derived name; the save at the end expects "(1)"
        // appended, so a clash is resolved by numbering.
        new File(user, "MariaTheresienStraße, Innsbruck.trk").createNewFile();
        menu.onItemAction(menu.nameItem, menu);
        PoiTests.settle();
        TrackNameForm form = (TrackNameForm) TracksTest.current();
        // Row 0 is the address line reduced: the street words are joined, the house number and
        // postcode are dropped, giving "MariaTheresienStraße, Innsbruck".
        assertEquals("MariaTheresienStraße, Innsbruck", form.getString(0));
        // Row 1 ends with the same name after a prefix, and row 2 is the first 16 characters of
        // row 1.
        assertTrue(form.getString(1).endsWith(" MariaTheresienStraße, Innsbruck") && form.getString(2).equals(form.getString(1).substring(0, 16)));
        ((ListView) form.getContentView()).performItemClick(new View(((View) form.getContentView()).getContext()), 0, 0);
        // Settling after the click on row 0 lets the save finish before the file check.
        PoiTests.settle();
        assertTrue(new File(tracks, "MariaTheresienStraße, Innsbruck(1).trk").isFile());
    }

    @Test
    public void editsOfTheOpenTrackAreUndoneStepByStep() throws Exception {
        // The editor belongs to the map track dialog, so a map is opened and the track is chosen
        // through the open-track browser rather than opened directly.
        PoiTests.openMap(new Location2(47.25, 11.40, 0));
        TracksTest.browse(StringTable.openTrackLabel, "Patscherkofel.gpx");
        TrackEditor editor = MapTrackDialog.getInstance().getEditor();
        Track track = editor.getTrack();
        String before = track.getPoints().toString();
        TrackPoint second = track.getPoint(1);
        editor.select(second);
        // The edits are made in order (select, cut inserting a new point at index 1, project onto
        // the tour track); each undo below reverses the latest remaining one.
        editor.cut(new TrackPoint(47.235, 11.405, 950), 1);
        editor.project(open("Runde.pk/tour.trk"));
        // After the edits the track has 5 points, and both the first and the fifth lie at latitude
        // 47.26.
        assertEquals("5 47.26 47.26", track.size() + " " + track.getPoint(0).getLatitude() + " " + track.getPoint(4).getLatitude());
        // Two undos revert the projection and the cut, restoring the original points with the
        // second point still selected.
        assertTrue(editor.undo() && editor.undo());
        assertEquals(before + " " + second, track.getPoints() + " " + track.getSelected());
        // The third undo reverts the selection; a fourth has nothing left and returns false.
        assertTrue(editor.undo());
        assertNull(track.getSelected());
        assertFalse(editor.undo());
    }

    @Test
    public void theTourValuesOfTheOpenTrackAndItsHeightProfile() throws Exception {
        Track track = open("Patscherkofel.gpx");
        TrackStringLookup values = new TrackStringLookup(tracks.getPath(), track);
        // The four points climb from 900 to 1200 m, giving 300 height metres; the length is
        // reported as "4.03km".
        assertEquals("4.03km 300HM", values.getValue("length") + " " + values.getValue("heightmeters"));
        assertEquals("true", new TourStringLookup().getValue("tour.nolicense")); // no licence is valid
        // An anonymous subclass defines profile() over openStream("heightprofile.png"), so the
        // rendered profile can be read and decoded here.
        InputStream png = new TrackStringLookup(tracks.getPath(), track) {
            InputStream profile() throws Exception {
                return openStream("heightprofile.png");
            }
        }.profile();
        Bitmap image = BitmapFactory.decodeStream(png);
        int s = AppMain.screen.getSize();
        // Width is the screen size minus a sixth of it and height is a third of it, both in
        // integer division; for s = 600 that gives 500x200.
        assertEquals((s - s / 6) + "x" + s / 3, image.getWidth() + "x" + image.getHeight());
    }

    @Test
    public void recordingATrackStaysBehindTheLicenceGate() throws Exception {
        // With no valid licence, the record command shows the unavailable text and leaves
        // recording off.
        PoiTests.menu(StringTable.recordTrackLabel).execute(null);
        assertEquals(StringTable.trackingUnavailableText, message());
        assertFalse(AppContext.getInstance().getTrack().isRecording());
    }
}
