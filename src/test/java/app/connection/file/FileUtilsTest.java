/*
 * Tests FileUtils.moveFile inside a running app: moving a folder tree onto an existing folder, a
 * plain rename onto a free target, a cancelled move and a missing source. Progress from
 * FileTaskTest records what the move reports, so the tests compare event texts. The file and text
 * helpers write and read UTF-8 under the temporary root.
 */
package app.connection.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.fileio.FileTaskTest.Progress;

import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppRunner.class)
public class FileUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ActivityController<NavBrowser> app;

    @Before
    public void start() {
        // The activity is started before each test and torn down in end, in lifecycle order pause,
        // stop, destroy.
        app = Launch.start();
    }

    @After
    public void end() {
        app.pause().stop().destroy();
    }

    private File file(String path, String text) throws Exception {
        File file = new File(tmp.getRoot(), path);
        // mkdirs creates the parent folders, so nested paths such as navbr/maps/alps.map can be
        // written directly.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private String text(String path) throws Exception {
        return new String(Files.readAllBytes(new File(tmp.getRoot(), path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void movesATreeIntoAFolderFileByFileWithProgress() throws Exception {
        file("navbr/maps/alps.map", "alps");
        file("navbr/tracks/t1.gpx", "t1");
        file("navbr/.nomedia", "");
        file("navbr/settings.properties", "new");
        // The target already holds settings.properties; the test expects it to keep "kept" rather
        // than take the source's "new".
        file("data/settings.properties", "kept");
        Progress progress = new Progress();
        // The target folder exists, so the move has to merge the tree file by file instead of
        // renaming the folder.
        FileUtils.moveFile("file://" + tmp.getRoot() + "/navbr", "file://" + tmp.getRoot() + "/data", progress);

        assertFalse(new File(tmp.getRoot(), "navbr").exists());
        assertEquals("alps", text("data/maps/alps.map"));
        assertEquals("t1", text("data/tracks/t1.gpx"));
        assertTrue(new File(tmp.getRoot(), "data/.nomedia").exists());
        assertEquals("kept", text("data/settings.properties"));
        assertEquals("start Dateien Verschieben", progress.events.get(0));
        // The source holds four files, so the count reaches 4 of 4.
        assertTrue(progress.events.contains("verschoben: 4 von (4)"));
        assertEquals("done", progress.events.get(progress.events.size() - 1));

        // a plain rename when the target is free
        FileUtils.moveFile("file://" + tmp.getRoot() + "/data/maps", "file://" + tmp.getRoot() + "/maps", null);
        // The move above passes null as listener, which moveFile must accept.
        assertEquals("alps", text("maps/alps.map"));
    }

    @Test
    public void aCancelledMoveKeepsWhatItDidNotMoveAndAMissingSourceFails() throws Exception {
        String[] names = {"a.map", "b.map", "c.map"};
        for (String name : names) {
            file("navbr/" + name, name);
        }
        file("data/old.map", "old");
        Progress progress = new Progress();
        // isCancelled turns true once this status text has been recorded, so the move stops after
        // reporting its first file.
        progress.cancelAt = "verschoben: 1 von (3)";
        FileUtils.moveFile("file://" + tmp.getRoot() + "/navbr", "file://" + tmp.getRoot() + "/data", progress);
        for (String name : names) {
            // Which files were moved depends on the order of the move, so each file is looked up
            // in whichever folder holds it and must keep its text.
            boolean moved = new File(tmp.getRoot(), "data/" + name).exists();
            assertEquals(name, text((moved ? "data/" : "navbr/") + name));
        }
        // done is still reported after a cancel.
        assertEquals("done", progress.events.get(progress.events.size() - 1));

        Progress failed = new Progress();
        try {
            FileUtils.moveFile("file://" + tmp.getRoot() + "/missing", "file://" + tmp.getRoot() + "/data", failed);
            throw new AssertionError("a missing source must fail");
        } catch (IllegalArgumentException expected) {
            // For a missing source the listener still gets start and done, with nothing between
            // them, before IllegalArgumentException is thrown.
            assertArrayEquals(new String[] {"start Dateien Verschieben", "done"}, failed.events.toArray());
        }
    }
}
