/*
 * Exercises FileTask on file URLs under a temporary folder: static helpers for writing, reading,
 * sizes, last lines, tree copy and delete, listing, unique copies and packed archive entries, and
 * subclasses that override processStream with different open modes. Progress is public and shared
 * with FileUtilsTest; it records each callback as a string so tests can compare whole sequences.
 * root, set before each test, is the folder's file URL with a trailing slash, and each path is
 * built from it.
 */
package app.fileio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.restaurant.core.ItemList;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import fendelor.apps.navBrowser.AppRunner;

@RunWith(AppRunner.class)
public class FileTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String root;

    /** Records what a file operation reports; cancels once the given text was shown. */
    public static class Progress implements ProgressListener {
        /**
         * Events in call order; start records only "start " plus its text and drops the title.
         */
        public final List<String> events = new ArrayList<>();
        /**
         * Null by default, so isCancelled stays false unless a null status text was recorded.
         */
        public String cancelAt;

        @Override
        public void start(String title, String text) {
            events.add("start " + text);
        }

        @Override
        public void status(String text) {
            events.add(text);
        }

        @Override
        public boolean isCancelled() {
            // Once the cancelAt text is recorded this stays true for all later checks.
            return events.contains(cancelAt);
        }

        @Override
        public void done() {
            events.add("done");
        }
    }

    @Before
    public void setUp() {
        root = "file://" + tmp.getRoot().getPath() + "/";
    }

    private void write(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void writesAndReadsBytesAndText() {
        // joinPath must not double the slash when root ends with "/" and the name starts with one.
        String path = FileTask.joinPath(root, "/notes.txt");
        assertEquals(root + "notes.txt", path);
        FileTask.writeBytes(path, "line1\nline2\nline3\n".getBytes(StandardCharsets.UTF_8));
        assertTrue(FileTask.exists(path));
        // Three 5-character lines plus three newlines make 18 bytes.
        assertEquals(18, FileTask.getSize(path));
        assertEquals("line1\nline2\nline3\n", new String(FileTask.readBytes(path), StandardCharsets.UTF_8));
        // A limit of 5 returns just the first five bytes, "line1".
        assertEquals("line1", new String(FileTask.readBytesLimit(path, 5), StandardCharsets.UTF_8));
        // The trailing newline must not count as an empty last line.
        assertEquals(List.of("line2", "line3"), FileTask.readLastLines(path, 2));
    }

    @Test
    public void modesAppendKeepAndReadThenDelete() {
        String path = root + "log.txt";
        FileTask.writeBytes(path, "a".getBytes());
        // The file starts as "a"; the expected "ab" requires mode 515 to add "b" after it and mode
        // 259 to leave the existing file as it was.
        writeWithMode(path, 515, "b");
        writeWithMode(path, 259, "never");
        assertEquals("ab", new String(FileTask.readBytes(path)));

        final String[] read = new String[1];
        // With mode 1027 processStream receives the contents, and afterwards the file must be
        // gone.
        new FileTask(path, 1027) {
            @Override
            protected void processStream(InputStream in, OutputStream out, Object data) {
                try {
                    read[0] = new String(in.readAllBytes());
                } catch (Exception e) {
                    // processStream declares no checked exception, so IOException is wrapped.
                    throw new RuntimeException(e);
                }
            }
        }.execute();
        assertEquals("ab", read[0]);
        assertFalse(FileTask.exists(path));
    }

    private static void writeWithMode(String path, int mode, String text) {
        new FileTask(path, mode) {
            @Override
            protected void processStream(InputStream in, OutputStream out, Object data) {
                try {
                    out.write(text.getBytes());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }.execute();
    }

    @Test
    public void temporaryWriteIsRenamedWhenDone() {
        String path = root + "state.json";
        // In mode 3 with asTemporary, the target must not exist while processStream writes;
        // afterwards it holds the data and no ".temp" file is left.
        new FileTask(path, 3) {
            @Override
            protected void processStream(InputStream in, OutputStream out, Object data) {
                assertFalse(FileTask.exists(path));
                try {
                    out.write('x');
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }.asTemporary().execute();
        assertEquals("x", new String(FileTask.readBytes(path)));
        assertFalse(FileTask.exists(path + ".temp"));
    }

    @Test
    public void copiesATreeWithProgressSkippingTheFilter() throws Exception {
        write("src/a.txt", "A");
        write("src/maps/m.txt", "M");
        write("src/sub/b.txt", "B");
        Progress progress = new Progress();
        // The "maps" filter skips that subfolder; dst/new/ does not exist beforehand, and progress
        // gets only start and done, with no status lines.
        FileTask.copyTree(root + "src/", root + "dst/new/", "maps", progress);
        assertEquals("A", new String(FileTask.readBytes(root + "dst/new/a.txt")));
        assertEquals("B", new String(FileTask.readBytes(root + "dst/new/sub/b.txt")));
        assertFalse(FileTask.exists(root + "dst/new/maps"));
        assertEquals(List.of("start Dateien kopieren", "done"), progress.events);
    }

    @Test
    public void deletesATreeWithProgressAndFailsOnAMissingPath() throws Exception {
        for (int i = 0; i < 10; i++) {
            write("old/f" + i, "x");
        }
        Progress progress = new Progress();
        FileTask.deleteWithCallback(root + "old/", progress);
        assertFalse(new File(tmp.getRoot(), "old").exists());
        assertEquals(List.of("start Dateien l\u00f6schen", " gel\u00f6scht:10", "done"), progress.events);
        try {
            // The folder is already gone, so a second delete must fail with a message starting
            // "0034".
            FileTask.delete(root + "old/");
            throw new AssertionError("deleting a missing path must fail");
        } catch (Exception expected) {
            assertTrue(expected.getMessage().startsWith("0034"));
        }
    }

    @Test
    public void listsChildrenWithAndWithoutFilter() throws Exception {
        write("dir/a.trk", "");
        write("dir/b.gpx", "");
        write("dir/c.trk.bak", "");
        ItemList<String> all = new ItemList<>();
        // A null filter lists all three entries, c.trk.bak included.
        FileTask.listInto(root + "dir", all, null);
        assertEquals(3, all.size());
        ItemList<String> tracks = new ItemList<>();
        // c.trk.bak contains ".trk" but is excluded by ".bak"; the result holds full URLs.
        FileTask.listFilteredInto(root + "dir", tracks, ".trk", ".bak");
        assertEquals(List.of(root + "dir/a.trk"), tracks);
    }

    @Test
    public void uniqueCopyReusesIdenticalFilesAndNumbersNewOnes() throws Exception {
        write("in/x.txt", "one");
        write("in/y.txt", "two");
        String dst = root + "out/x.txt";
        new File(tmp.getRoot(), "out").mkdirs();
        assertEquals(dst, FileTask.copyFileUnique(root + "in/x.txt", dst));
        // Copying the same content again returns the existing target instead of a new number.
        assertEquals(dst, FileTask.copyFileUnique(root + "in/x.txt", dst));
        // Different content under a taken name gets "_2" before the extension.
        assertEquals(root + "out/x_2.txt", FileTask.copyFileUnique(root + "in/y.txt", dst));
        assertArrayEquals("two".getBytes(), FileTask.readBytes(root + "out/x_2.txt"));
    }

    @Test
    public void missingFileGivesNullStreamOnlyWhenAsked() {
        final boolean[] sawNull = new boolean[1];
        FileTask task = new FileTask(root + "none.txt") {
            @Override
            protected void processStream(InputStream in, OutputStream out, Object data) {
                sawNull[0] = in == null;
            }
        };
        // With statusFlags set to 1 the missing file must reach processStream as a null stream;
        // readBytes below, without it, fails.
        task.statusFlags = 1;
        task.execute();
        assertTrue(sawNull[0]);
        try {
            FileTask.readBytes(root + "none.txt");
            throw new AssertionError("a missing file must fail");
        } catch (Exception expected) {
            assertTrue(expected.getMessage().startsWith("0041"));
        }
        assertNull(FileTask.findEntry(root + "none.txt"));
    }

    @Test
    public void readsEntriesOfPackedArchives() throws Exception {
        // A folder named m.pk is written here and read through the same path form as a packed
        // archive entry.
        write("m.pk/tiles/1.png", "png");
        assertEquals("png", new String(FileTask.readBytes(root + "m.pk/tiles/1.png")));
        try {
            FileTask.readBytes(root + "m.pk/tiles/2.png");
            throw new AssertionError("a missing entry must fail");
        } catch (Exception expected) {
            assertTrue(expected.getMessage().startsWith("File not found"));
        }
    }
}
