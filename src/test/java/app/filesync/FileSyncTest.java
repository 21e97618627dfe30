/*
 * End-to-end tests of file sync against an in-process account service and sync server, both
 * started before each test, with what they return stored in Settings and the server's files kept
 * in a temporary folder. Tests drive SyncWorker directly, through app events on the event bus
 * (TRACKS_CHANGED, TRACKS_IMPORTED, DELETE_FILE), and through SyncScreen and its login dialog.
 * Files are compared as modification time, a space and text, as read produces, so one assertion
 * checks that both crossed over. Background work is awaited by polling, about 10 s at most per
 * wait. verifiedAccount stores a login directly when a test needs one; others log in through the
 * dialog.
 */
package app.filesync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static app.ui.FormItemsTest.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.poi.PoiTests;
import app.account.DefaultAccountClient;
import app.connection.file.FileConnection;
import app.connection.file.PathUtil;
import app.core.Settings;
import app.fileio.FileList;
import app.fileio.FileTask;
import app.ui.DialogPanel;
import app.ui.DisplayController;
import app.ui.WidgetView;
import fendelor.apps.common.AppContext;
import fendelor.apps.common.EventListener;
import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;
import fendelor.authentication.dto.AccountSettings;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import service.account.AccountService;
import service.sync.SyncServer;
import shared.onyx.lang.StringTable;
import shared.onyx.web.UserCredentials;

@RunWith(AppRunner.class)
public class FileSyncTest {

    /**
     * The test user's login, registered with the account service and typed into the login dialog.
     */
    private static final String ANNA = "anna@example.org";

    @Rule
    public TemporaryFolder serverFolder = new TemporaryFolder();

    private ActivityController<NavBrowser> app;

    /**
     * Filled by the worker's onStatus; tests clear it before a run whose lines they check.
     */
    private final List<String> status = new ArrayList<>();

    @Before
    public void start() throws Exception {
        app = Launch.start();
        // Both servers run in process; the sync server serves serverFolder, so tests inspect its
        // files directly.
        Settings.getInstance().putString(DefaultAccountClient.SERVER_KEY, AccountService.start());
        Settings.getInstance().putString(SyncWorker.SERVER_KEY, SyncServer.start(serverFolder.getRoot().getPath()));
        // The user must exist before any login succeeds.
        AccountService.addUser(ANNA, "geheim");
    }

    @After
    public void stop() {
        SyncServer.stop();
        AccountService.stop();
        app.destroy();
    }

    private static void verifiedAccount() throws Exception {
        AccountSettings account = new AccountSettings();
        account.setCredentials(new UserCredentials(ANNA, "geheim"));
        // Saving the account directly skips the dialog; worker() reads user and password back
        // through LoginData.load.
        AppContext.getInstance().accountManager().saveSettings(account, false);
    }

    /** Writes a file with the text and time into the folder (a path or a file URL). */
    private static File write(String folder, String name, String text, long time) throws Exception {
        // normalizePath turns a file URL into a plain path, so folder can be given either way.
        File file = new File(PathUtil.normalizePath(folder), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        // The time is set after writing, as writing would set the current time; sync must carry
        // this time across.
        file.setLastModified(time);
        return file;
    }

    private static String read(File file) throws Exception {
        return file.lastModified() + " " + new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    private File server(String path) {
        return new File(serverFolder.getRoot(), path);
    }

    /**
     * A plan with the single folder, as each test syncs one folder.
     */
    private static OverlayChooser plan(SyncFolderSpec folder) {
        OverlayChooser plan = new OverlayChooser();
        plan.addFolder(folder);
        return plan;
    }

    /** A worker for the stored login, as the program makes one; its status lines go to status. */
    private SyncWorker worker(OverlayChooser plan, boolean[] finished) {
        LoginData login = LoginData.load();
        return new SyncWorker(Settings.getInstance().getString(SyncWorker.SERVER_KEY),
                "file://" + app.get().getStoragePath(), login.getUser(), login.getPassword(), plan) {
            protected void onStatus(int progress, String text) {
                status.add(text);
            }

            protected void onFinished() {
                finished[0] = true;
            }
        };
    }

    @Test
    public void theTracksSyncBothWaysWithTheirTimesADeletedTrackGoesToTheServersTrashThenAllIsUpToDate() throws Exception {
        verifiedAccount();
        String tracks = AppContext.getInstance().getAppDirectory("tracks");
        File mine = write(tracks, "berg.gpx", "<gpx>Berg</gpx>", 1_600_000_000_000L);
        write(serverFolder.getRoot().getPath(), "tracks/tal.gpx", "<gpx>Tal</gpx>", 1_500_000_000_000L);
        boolean[] finished = new boolean[1];

        // run executes the whole sync on the test thread, so results are checked right after.
        worker(plan(SyncFolderSpec.TRACKS), finished).run();
        assertTrue(finished[0]);
        // The local track goes up and the server's comes down, each keeping its own time.
        assertEquals("1600000000000 <gpx>Berg</gpx>", read(server("tracks/berg.gpx")));
        assertEquals("1500000000000 <gpx>Tal</gpx>", read(new File(PathUtil.normalizePath(tracks), "tal.gpx")));

        // Renaming the local file to its trash name marks it deleted; the next run must move the
        // server copy to "berg.gpx.deleted" with time and text intact.
        FileTask.renameFile(FileConnection.toFileUrl(mine.getPath()), FileList.Entry.trashName(mine.getName()));
        worker(plan(SyncFolderSpec.TRACKS), finished).run();
        assertFalse(server("tracks/berg.gpx").exists());
        assertEquals("1600000000000 <gpx>Berg</gpx>", read(server("tracks/berg.gpx.deleted")));

        status.clear();
        SyncWorker again = worker(plan(SyncFolderSpec.TRACKS), finished);
        again.run();
        // With nothing changed, the third run reports the folder up to date and counts no changes.
        assertTrue(status.contains("tracks: " + StringTable.allUpToDate));
        assertEquals(0, again.getChangedCount());

        // with the quick check, a run fetches what changed on the server; the next asks only for its token
        QuickCheckCache cache = new QuickCheckCache();
        // A server change after the cache was created, for the first quick-check run to fetch.
        write(serverFolder.getRoot().getPath(), "tracks/see.gpx", "<gpx>See</gpx>", 1_700_000_000_000L);
        worker(plan(SyncFolderSpec.TRACKS), finished).setQuickCheck(cache).run();
        assertEquals("1700000000000 <gpx>See</gpx>", read(new File(PathUtil.normalizePath(tracks), "see.gpx")));
        status.clear();
        worker(plan(SyncFolderSpec.TRACKS), finished).setQuickCheck(cache).run();
        // The cache is shared between both runs, so the second reports one up-to-date line and
        // nothing else.
        assertEquals(List.of(StringTable.quickCheckLabel + ": " + StringTable.allUpToDate), status);
    }

    /** Waits (10 s at most) until the file exists. */
    private static boolean appears(File file) throws InterruptedException {
        // 1000 rounds of 10 ms make the 10 s bound.
        for (int i = 0; i < 1000 && !file.exists(); i++) {
            Thread.sleep(10);
        }
        return file.exists();
    }

    private static void online(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online means a connected Wi-Fi network; offline means no active network at all.
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void withAVerifiedAccountTheStartFetchesTracksAndChangedOrDeletedTracksGoToTheServer() throws Exception {
        verifiedAccount();
        write(serverFolder.getRoot().getPath(), "tracks/tal.gpx", "<gpx>Tal</gpx>", 1_500_000_000_000L);
        app.destroy();
        // A restart with the stored account runs the start-up sync, which fetches tal.gpx in the
        // background.
        app = Launch.start();
        File tracks = new File(PathUtil.normalizePath(AppContext.getInstance().getAppDirectory("tracks")));
        assertTrue(appears(new File(tracks, "tal.gpx")));

        File berg = write(tracks.getPath(), "berg.gpx", "<gpx>Berg</gpx>", 1_600_000_000_000L);
        // The change event must start an upload without any direct call to a worker.
        AppContext.getInstance().getEventBus().publish(EventListener.TRACKS_CHANGED, null);
        assertTrue(appears(server("tracks/berg.gpx")));
        assertEquals("1600000000000 <gpx>Berg</gpx>", read(server("tracks/berg.gpx")));

        // a track deleted: the plug-in takes the delete over and the server keeps it under its trash name
        AppContext.getInstance().getEventBus().publish(EventListener.DELETE_FILE, FileConnection.toFileUrl(berg.getPath()));
        // A consumed event means the sync plug-in took the delete over.
        assertTrue(EventListener.DELETE_FILE.isConsumed());
        assertTrue(appears(server("tracks/berg.gpx.deleted")));
        // The local file is gone too, not just renamed on the server.
        assertFalse(berg.exists());
    }

    @Test
    public void offlineThePlanIsKeptAndRunsAtTheNextChance() throws Exception {
        verifiedAccount();
        app.destroy();
        app = Launch.start();
        PoiTests.settle(); // the start's sync is over: its end would clear the plan kept below
        File tracks = new File(PathUtil.normalizePath(AppContext.getInstance().getAppDirectory("tracks")));
        write(tracks.getPath(), "berg.gpx", "<gpx>Berg</gpx>", 1_600_000_000_000L);

        online(false);
        AppContext.getInstance().getEventBus().publish(EventListener.TRACKS_CHANGED, null);
        // Offline the plan is stored under "prop.pendingsync" and nothing reaches the server.
        assertEquals("tracks@false@true@false", Settings.getInstance().getString("prop.pendingsync"));
        assertFalse(server("tracks/berg.gpx").exists());

        online(true);
        // Back online, this event is the next chance to run the kept plan.
        AppContext.getInstance().getEventBus().publish(EventListener.TRACKS_IMPORTED, null);
        assertTrue(appears(server("tracks/berg.gpx")));
        // The pending value may clear only after the file has appeared, so it is polled
        // separately.
        for (int i = 0; i < 1000 && !"".equals(Settings.getInstance().getString("prop.pendingsync")); i++) {
            Thread.sleep(10);
        }
        assertEquals("", Settings.getInstance().getString("prop.pendingsync"));
    }

    /** Runs the UI queue until the screen shows a line with the text (10 s at most); the line. */
    private static TextView waitFor(WidgetView screen, String text) throws InterruptedException {
        TextView line = null;
        for (int i = 0; i < 1000 && line == null; i++) {
            // The main looper is idled each round so UI updates posted by the sync are applied;
            // the sleep is skipped once the line is found.
            ShadowLooper.idleMainLooper();
            line = find((View) screen.getView(), TextView.class, text);
            Thread.sleep(line == null ? 10 : 0);
        }
        return line;
    }

    private static EditText field(View dialog, String label) {
        // The input is found as the EditText sharing a parent with its label.
        return find((View) find(dialog, TextView.class, label).getParent(), EditText.class, null);
    }

    /** Chooses Back from the screen's menu. */
    private static void back(SyncScreen screen) {
        find((View) screen.getView(), Button.class, StringTable.menuLabel).performClick();
        ShadowLooper.idleMainLooper();
        // Item 0 of the menu dialog is Back.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void withoutALoginTheDialogRefusesAnEmptyFieldThenTheScreenFetchesTheOverlays() throws Exception {
        String overlays = AppContext.getInstance().getAppDirectory("overlays");
        write(serverFolder.getRoot().getPath(), "overlays/wege.kml", "<kml>Wege</kml>", 1_400_000_000_000L);
        File old = write(overlays, "alt.kml", "<kml/>", 1_300_000_000_000L);
        SyncScreen screen = new SyncScreen(plan(SyncFolderSpec.OVERLAYS));
        DisplayController.instance.setWidgetMode(2);
        boolean[] done = new boolean[1];
        // The callback sets done once the screen's work has finished.
        screen.begin(() -> done[0] = true);
        ShadowLooper.idleMainLooper();

        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        View fields = login.getWindow().getDecorView();
        assertEquals(StringTable.syncLoginLabel, shadowOf(login).getTitle().toString());
        // With empty fields the positive button must keep the dialog open and show the prompt for
        // an e-mail address.
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(login.isShowing());
        assertNotNull(find(fields, TextView.class, StringTable.enterEmailPrompt));

        field(fields, StringTable.emailLabel).setText(ANNA);
        field(fields, StringTable.passwordLabel).setText("geheim");
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(waitFor(screen, "Erfolgreich abgeschlossen."));
        assertNotNull(find((View) screen.getView(), TextView.class, StringTable.fetchLabel + ": wege.kml"));
        // The local overlay not on the server is listed as deleted and removed below.
        assertNotNull(find((View) screen.getView(), TextView.class, StringTable.deleteShortLabel + ": alt.kml"));
        assertEquals("1400000000000 <kml>Wege</kml>", read(new File(PathUtil.normalizePath(overlays), "wege.kml")));
        assertFalse(old.exists());
        // A login made in the dialog is stored and valid afterwards.
        assertTrue(LoginData.load().isValid());
        // done may be set after the success line appears, so it is polled for up to 1 s.
        for (int i = 0; i < 100 && !done[0]; i++) {
            Thread.sleep(10);
        }
        assertTrue(done[0]);
    }

    @Test
    public void afterALoginInTheSyncScreensDialogAChangedTrackGoesToTheServerAtOnce() throws Exception {
        SyncScreen screen = new SyncScreen(plan(SyncFolderSpec.TRACKS));
        DisplayController.instance.setWidgetMode(2);
        // begin accepts null when no callback is wanted.
        screen.begin(null);
        ShadowLooper.idleMainLooper();
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        field(login.getWindow().getDecorView(), StringTable.emailLabel).setText(ANNA);
        field(login.getWindow().getDecorView(), StringTable.passwordLabel).setText("geheim");
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(waitFor(screen, "Erfolgreich abgeschlossen."));

        write(AppContext.getInstance().getAppDirectory("tracks"), "berg.gpx", "<gpx>Berg</gpx>", 1_600_000_000_000L);
        AppContext.getInstance().getEventBus().publish(EventListener.TRACKS_CHANGED, null);
        // After a dialog login, a change event uploads without another login.
        assertTrue(appears(server("tracks/berg.gpx")));
    }

    @Test
    public void backWhileTheSyncRunsAsksAndCancelsIt() throws Exception {
        verifiedAccount();
        SyncScreen screen = new SyncScreen(plan(SyncFolderSpec.OVERLAYS));
        DisplayController.instance.setWidgetMode(2);
        WidgetView before = DisplayController.instance.getCurrentDisplayable();
        // hold makes the server keep requests waiting, so the sync is still running when Back is
        // chosen.
        SyncServer.hold(true);
        screen.begin(null);
        ShadowLooper.idleMainLooper();
        assertSame(screen, DisplayController.instance.getCurrentDisplayable());
        // Polls for up to 5 s until a request waits at the server.
        for (int i = 0; i < 500 && !SyncServer.isWaiting(); i++) {
            Thread.sleep(10); // the sync runs: its request waits at the server
        }

        back(screen);
        // Back during a run shows a question as the current displayable, a DialogPanel wrapping an
        // AlertDialog.
        AlertDialog question = (AlertDialog) ((DialogPanel) DisplayController.instance.getCurrentDisplayable()).getView();
        assertEquals(StringTable.syncCancelQuestion, shadowOf(question).getMessage().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Releasing the hold lets the waiting request end, so the cancelled run can finish and
        // show its error.
        SyncServer.hold(false);
        assertNotNull(waitFor(screen, "Fehler, Vorgang abgebrochen!"));

        back(screen);
        // Once the run is over, Back returns to the screen shown before the sync screen.
        assertSame(before, DisplayController.instance.getCurrentDisplayable());
    }
}
