/*
 * Drives the move of the app folder between two storages, both temporary folders given to the
 * program through a stubbed root registry. Setup launches the program, writes a map and a track
 * into the folder navbr on the first storage, and stores that folder's file URL under
 * NavDirectory.KEY. Helpers pick a storage in the StorageChooserDialog, press dialog buttons,
 * choose form menu commands and poll for a dialog message, since the copy does not finish within
 * one looper run. Tests check the files, the stored key and the next start for the answers yes and
 * no, for a folder missing at start, and for SDK level 28.
 */
package fendelor.apps.navBrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import app.connection.file.FileSystemRegistry;
import app.connection.file.PathUtil;
import app.connection.file.RootSource;
import app.core.Settings;
import app.fileio.FileRoot;
import app.fileio.RootType;
import app.poi.PoiTests;
import app.restaurant.core.AppLog;
import app.ui.DisplayController;
import app.ui.Model;
import fendelor.apps.common.AppContext;
import onyx.microedition.lcdui.ContentPanel;
import fendelor.map.descriptor.MapDescriptor;
import shared.onyx.lang.StringTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Moving the app folder to another storage: from the main menu's entry and at start when the
 * folder is missing. The device's storages are two folders here (the active root registry).
 */
@RunWith(AppRunner.class)
public class AppFolderTest {

    /** The ending of map files. */
    static final String M = MapDescriptor.MAP_FILE_SUFFIX;

    /**
     * A new temporary folder for each test, removed after it, so every test starts with empty
     * storages.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private ActivityController<NavBrowser> app;
    /**
     * second is the innermost folder of sd2/Android/data/nav, and that inner folder is what the
     * registry offers as a root.
     */
    private File first, second;

    /** Two storages; the app folder is "navbr" on the first, with a map and a track. */
    @Before
    public void start() throws Exception {
        // The program starts before the folders exist and before the key is set; tests that need
        // these at start launch again.
        app = Launch.start();
        first = temp.newFolder("sd1");
        second = temp.newFolder("sd2", "Android", "data", "nav");
        write(new File(first, "navbr/maps/Alps" + M));
        write(new File(first, "navbr/tracks/tour.gpx"));
        // The key holds a file URL ending in a slash, the same form the tests compare against
        // after a move.
        Settings.getInstance().putString(NavDirectory.KEY, "file://" + first.getPath() + "/navbr/");
        storages();
    }

    /** The storages of the device: the two folders. */
    void storages() {
        // getRoots reads first and second each time it is called and offers both as writable
        // external roots whose paths end in a slash.
        FileSystemRegistry.setActiveRegistry(new RootSource() {
            @Override
            public boolean isWritable(File path) {
                return true;
            }

            @Override
            public Enumeration<FileRoot> getRoots() {
                Vector<FileRoot> roots = new Vector<>();
                for (File f : new File[] { first, second }) {
                    roots.add(new FileRoot() {
                        @Override public String getPath() { return f.getPath() + "/"; }
                        @Override public RootType getType() { return RootType.TYPE_EXTERN; }
                    });
                }
                return roots.elements();
            }
        });
    }

    @After
    public void stop() {
        app.pause().stop().destroy();
    }

    static void write(File file) throws Exception {
        // Missing parent folders are made first; the two bytes only make the file non-empty.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] { 1, 2 });
    }

    /** The main menu's "Anwendungs Verzeichnis", then the storage chosen in the chooser. */
    static void choose(File storage) {
        // Runs the main menu's entry directly, then takes the chooser it makes the current
        // displayable.
        PoiTests.menu(StringTable.appDirectoryLabel).execute(null);
        StorageChooserDialog chooser = (StorageChooserDialog) DisplayController.instance.getCurrentDisplayable();
        for (int i = 0; i < chooser.items.length; i++) {
            // Items are matched by their label, the root's file URL with a trailing slash. A match
            // runs the item's action as a selection would; with no match, the AssertionError lists
            // the labels offered.
            if (chooser.items[i].getLabel().equals("file://" + storage.getPath() + "/")) {
                chooser.onItemAction(chooser.items[i], chooser);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(Arrays.toString(chooser.items));
    }

    static AlertDialog dialog() {
        // The latest dialog Robolectric recorded, or null after reset if none showed since.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(int button) {
        dialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Chooses the command of the form's menu. */
    static void command(String label) {
        Model form = (Model) DisplayController.instance.getCurrentDisplayable();
        ((ContentPanel) form.getView()).onMenuRequested();
        // The form's commands are shown as a dialog; indexOf gives -1 when no item has the label.
        ShadowAlertDialog menu = shadowOf(dialog());
        menu.clickOnItem(Arrays.asList(menu.getItems()).indexOf(label));
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the message (a text the dialog starts with) shows. */
    static void awaitMessage(String text) throws Exception {
        // Up to 200 rounds of looper run and a 50 ms sleep, about ten seconds, so the copy has
        // time to finish. String.valueOf turns a missing message into the text null, which fails
        // the check.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (dialog() != null && String.valueOf(shadowOf(dialog()).getMessage()).startsWith(text)) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(text);
    }

    @Test
    public void theAppFolderIsCopiedToTheChosenStorageAndTheOldOneDeleted() throws Exception {
        // the folder it is in already: nothing is asked
        ShadowAlertDialog.reset();
        // Reset first, so a dialog from the launch cannot be taken for one asked here.
        choose(first);
        assertNull(dialog());

        choose(second);
        // Choosing another storage shows the restart notice, a blank line, then the question.
        assertEquals(StringTable.restartAndExitNotice + "\n\n" + StringTable.resetPropertyQuestion, String.valueOf(shadowOf(dialog()).getMessage()));
        click(DialogInterface.BUTTON_POSITIVE);
        // the copy options: everything, and delete the old folder, both chosen
        command(StringTable.yesLabel);
        awaitMessage(StringTable.restartNotice);
        assertTrue(new File(second, "navbr/maps/Alps" + M).exists());
        assertTrue(new File(second, "navbr/tracks/tour.gpx").exists());
        assertFalse(new File(first, "navbr").exists());
        assertEquals("file://" + second.getPath() + "/navbr/", Settings.getInstance().getString(NavDirectory.KEY));
        // A log entry written after the move lands in navlog.txt in the new folder, so logging now
        // uses the new folder.
        AppLog.info("moved");
        assertTrue(new File(second, "navbr/navlog.txt").exists());
        // Confirming the restart notice finishes the activity.
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(app.get().isFinishing());
        // the next start works in the new folder
        app.pause().stop().destroy();
        app = Launch.start();
        // The data folder read at this start is the new one.
        assertEquals("file://" + second.getPath() + "/navbr/", AppContext.getInstance().getDataFolder());
    }

    @Test
    public void answeringNoKeepsTheOldFolder() throws Exception {
        choose(second);
        click(DialogInterface.BUTTON_POSITIVE);
        // No declines the copy, so nothing is created on the second storage and the key stays.
        command(StringTable.noLabel);
        awaitMessage("Das alte Verzeichnis wird beibehalten!");
        assertTrue(new File(first, "navbr/maps/Alps" + M).exists());
        assertFalse(new File(second, "navbr").exists());
        assertEquals("file://" + first.getPath() + "/navbr/", Settings.getInstance().getString(NavDirectory.KEY));
    }

    @Test
    public void aMissingAppFolderAtStartOffersANewOne() throws Exception {
        // The key points to a folder that does not exist, so the next start finds the app folder
        // missing.
        Settings.getInstance().putString(NavDirectory.KEY, "file://" + first.getPath() + "/gone/");
        app.pause().stop().destroy();
        // Reset so the dialog checked is the one this start shows.
        ShadowAlertDialog.reset();
        app = Launch.start();
        assertEquals(StringTable.workingDirUnavailable, String.valueOf(shadowOf(dialog()).getMessage()));
        assertEquals(StringTable.newDirectoryLabel, dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The new directory button opens the storage chooser.
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(DisplayController.instance.getCurrentDisplayable() instanceof StorageChooserDialog);
    }

    @Test
    public void withoutScopedStorageTheFolderIsMovedAndTheMapsGoToTheInternalStorage() throws Exception {
        // a start with the app folder on the first storage, on a device without scoped storage
        app.pause().stop().destroy();
        app = Launch.start();
        // The stubbed storages are set again after the new start.
        storages();
        // SDK_INT is a static field. Lowering it to 28 sends the move down the path for devices
        // without scoped storage. The finally block puts 35 back even when a step fails, so later
        // code sees the higher level again.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            choose(second);
            click(DialogInterface.BUTTON_POSITIVE);
            command(StringTable.yesLabel);
            awaitMessage(StringTable.restartNotice);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        assertEquals("file://" + second.getPath() + "/navbr/", Settings.getInstance().getString(NavDirectory.KEY));
        assertTrue(new File(second, "navbr/tracks/tour.gpx").exists());
        assertFalse(new File(first, "navbr").exists());
        // the maps went to the internal storage's root, which is kept
        File root = new File(PathUtil.normalizePath(Settings.getInstance().getString(NavDirectory.MAPS_ROOT_KEY)));
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(root.toPath())) {
            assertTrue(files.anyMatch(f -> f.endsWith("Alps" + M)));
        }
        // The map is not copied along into the new app folder.
        assertFalse(new File(second, "navbr/maps/Alps" + M).exists());
    }
}
