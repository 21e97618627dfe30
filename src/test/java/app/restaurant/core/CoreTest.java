/*
 * Exercises core helpers under the app's Robolectric runner. It covers AppLog writing to Android's
 * log and to a file, Settings persisted to a file URL together with its cached fetch, and
 * FileStore saving JSON either at once or through the Scheduler. It also covers QueryMap and
 * OrderedMap parsing and serialising, OrderMode's reversible comparators, and
 * StringUtils.tokenize. Files go to a TemporaryFolder, and asynchronous results are awaited with
 * CountDownLatch timeouts.
 */
package app.restaurant.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.Settings;
import app.fileio.FileTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import fendelor.apps.navBrowser.AppRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(AppRunner.class)
public class CoreTest {

    /**
     * Gives each test a fresh directory that JUnit deletes afterwards, so log and settings files
     * never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Plain data holder with fields only, which FileStore writes as JSON and reads back in
     * fileStoreSavesAndLoadsJsonNowOrLater.
     */
    public static class Place {
        String name;
        int[] position;
    }

    @Test
    public void logGoesToAndroidAndToTheLogFileWhileEnabled() throws Exception {
        File log = new File(tmp.getRoot(), "navlog.txt");
        // The finally block sets the log file back to null, so later tests stop writing to this
        // temporary file even if a step here throws.
        AppLog.setLogFile(log.getPath());
        try {
            AppLog.error("tile failed", new IllegalStateException("broken"));
            // AppLog.out accepts printStackTrace like any PrintStream, and the trace lands in the
            // same log file.
            new IllegalArgumentException("trace").printStackTrace(AppLog.out);
            // While logging is disabled, a message still reaches the Android log under the tag
            // navBrowser but not the file, as the last two assertions show.
            AppLog.setEnabled(false);
            AppLog.info("not in the file");
            AppLog.setEnabled(true);
        } finally {
            AppLog.setLogFile(null);
        }
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // The error's message is followed directly, on the next line, by the exception's toString.
        assertTrue(text.contains("tile failed\njava.lang.IllegalStateException: broken"));
        assertTrue(text.contains("java.lang.IllegalArgumentException: trace"));
        assertFalse(text.contains("not in the file"));
        assertTrue(ShadowLog.getLogsForTag("navBrowser").stream().anyMatch(l -> l.msg.equals("not in the file")));
    }

    @Test
    public void settingsAreKeptAcrossARestart() {
        // Settings.load takes a file URL, not a plain path.
        String path = "file://" + tmp.getRoot().getPath() + "/settings.txt";
        Settings settings = Settings.load(path);
        settings.putString("widget.height", "120");
        settings.putString("keepLegacyDir", "false");

        // Loading the same URL again must see both putString calls, so each put is expected to
        // persist without any explicit save.
        Settings reopened = Settings.load(path);
        assertEquals(120, reopened.getInt("widget.height"));
        assertFalse(reopened.getBoolean("keepLegacyDir", true));
        // For a key that is not present, getBoolean returns the default it was given and getInt
        // returns 0.
        assertTrue(reopened.getBoolean("missing", true));
        assertEquals(0, reopened.getInt("missing"));
        assertTrue(reopened.containsKey("widget.height"));
    }

    @Test
    public void settingsFetchReadsOnceAndAnswersFromTheCache() throws Exception {
        File source = tmp.newFile("config.txt");
        Files.write(source.toPath(), "v1".getBytes());
        Settings settings = Settings.load("file://" + tmp.getRoot().getPath() + "/s.txt");
        String url = "file://" + source.getPath();
        // The first cache fetch reads v1. After the file changes, cache mode still answers v1, and
        // only reload reads the file again and gets v2.
        assertEquals("v1", fetch(settings, "cache", url));
        Files.write(source.toPath(), "v2".getBytes());
        assertEquals("v1", fetch(settings, "cache", url));
        assertEquals("v2", fetch(settings, "reload", url));
    }

    /**
     * Turns the callback into a blocking call: the latch waits up to five seconds, and the
     * one-element array carries the data out of the lambda. The callback ignores its error
     * argument.
     */
    private static String fetch(Settings settings, String mode, String url) throws Exception {
        String[] result = new String[1];
        CountDownLatch done = new CountDownLatch(1);
        settings.fetch(mode, url, (data, error) -> {
            result[0] = new String(data);
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return result[0];
    }

    @Test
    public void fileStoreSavesAndLoadsJsonNowOrLater() throws Exception {
        String path = "file://" + tmp.getRoot().getPath() + "/places.json";
        FileStore store = new FileStore(path);
        Place place = new Place();
        place.name = "Hütte";
        place.position = new int[] {47, 11};
        // IMMEDIATE writes before returning, so the file can be read at once. The JSON is
        // pretty-printed with a three-space indent.
        store.saveWithPriority(place, Place.class, ExecutionMode.IMMEDIATE);
        assertTrue(new String(FileTask.readBytes(path), StandardCharsets.UTF_8).contains("\n   \"name\": \"Hütte\""));
        Place loaded = (Place) store.load(Place.class);
        assertEquals("Hütte", loaded.name);
        assertEquals(11, loaded.position[1]);

        place.name = "Alm";
        // DEFAULT only queues the save. The test relies on the Scheduler running DEFAULT tasks in
        // order, so once the latch task scheduled after the save has run, the save has run too.
        store.saveWithPriority(place, Place.class, ExecutionMode.DEFAULT);
        CountDownLatch after = new CountDownLatch(1);
        Scheduler.schedule(after::countDown, ExecutionMode.DEFAULT);
        assertTrue(after.await(5, TimeUnit.SECONDS));
        assertEquals("Alm", ((Place) store.load(Place.class)).name);
    }

    @Test
    public void queryMapsParseAndSerializeInOrder() {
        // Entries split on ';', and only the first '=' separates key from value, so b maps to x=y.
        // A key without '=' maps to the empty string.
        QueryMap map = new QueryMap("a=1;b=x=y;flag");
        assertEquals("1", map.get("a"));
        assertEquals("x=y", map.get("b"));
        assertEquals("", map.get("flag"));
        assertEquals(3, map.size());
        assertTrue(QueryMap.serialize(map).contains("b=x=y;"));

        OrderedMap ordered = new OrderedMap();
        // An OrderedMap keeps insertion order, and putting an existing key replaces its value in
        // place, so a stays second. serialize ends each pair with ';'.
        QueryMap.parseWithSeparator(ordered, "z=1&a=2&m=3", '&');
        ordered.put("a", "9");
        assertEquals("z=1;a=9;m=3;", QueryMap.serialize(ordered));
        ordered.remove("z");
        assertEquals("a=9;m=3;", QueryMap.serialize(ordered));
    }

    @Test
    public void orderModesSortAsTheirFlagSays() throws Exception {
        // The only mode has id "name", so parse can find that id and nothing else.
        ObjectComparator byText = (a, b) -> ((String) a).compareTo((String) b);
        OrderMode[] modes = {new OrderMode("name", "Name", byText)};
        assertTrue(modes[0].getComparator().compare("a", "b") < 0);

        // The part after ';' is the reversed flag. With 1, the comparator is reversed and
        // serialize writes the flag back. With 0, parse returns a mode equal to the original.
        OrderMode reversed = OrderMode.parse(modes, "name;1");
        assertTrue(reversed.isReversed());
        assertTrue(reversed.getComparator().compare("a", "b") > 0);
        assertEquals("name;1", reversed.serialize());
        assertEquals(modes[0], OrderMode.parse(modes, "name;0"));
        try {
            // An id that is not in the array must throw, with the id in the exception message.
            OrderMode.parse(modes, "date;1");
            throw new AssertionError("an unknown id must fail");
        } catch (Exception expected) {
            assertTrue(expected.getMessage().contains("date"));
        }
    }

    @Test
    public void tokenizeSplitsAtEveryListedCharacter() {
        // Runs of separators produce no empty tokens, and an empty input gives an empty array.
        assertEquals(List.of("12", "5", "3"), List.of(StringUtils.tokenize("12:5,,3", new char[] {':', ','})));
        assertEquals(Collections.emptyList(), List.of(StringUtils.tokenize("", new char[] {':'})));
    }
}
