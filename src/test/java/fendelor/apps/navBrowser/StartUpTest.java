/*
 * Tests the app's start-up work against a throwaway HTTP server on a free local port. The covered
 * cases are downloading online maps from the map cache list, updating an opened map from a map
 * server, running config files and zips handed over by VIEW intents, and opening downloaded maps
 * and map folders. Before each test the server starts, the start-up step executor is swapped for
 * one that only queues actions, and the map cache is emptied. runSteps then runs the queued
 * actions when a test chooses. After each test the executor is put back, the cache emptied, the
 * activity taken down and the server stopped, in that order.
 */
package fendelor.apps.navBrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.core.Settings;
import app.fileio.Config;
import app.fileio.MapCacheManager;
import app.map2.MapConstants.MapType;
import app.webserver.HttpServer;
import fendelor.apps.common.AppContext;
import fendelor.apps.common.EventListener;
import fendelor.apps.navBrowser.startup.step.InitStepContext;
import fendelor.apps.navBrowser.startup.step.InitStepExecutor;
import fendelor.map.descriptor.BaseMap;
import fendelor.map.descriptor.MapDescriptor;
import fendelor.map.descriptor.MapGroup;
import fendelor.map.descriptor.TestMaps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start-up: its steps (the online maps of the map cache list), the map update, the files and
 * URLs it opens and the app folder. The map server is a small HTTP server on this machine.
 */
@RunWith(AppRunner.class)
public class StartUpTest {

    /** The ending of map files. */
    static final String M = MapDescriptor.MAP_FILE_SUFFIX;

    private ActivityController<NavBrowser> app;
    private com.sun.net.httpserver.HttpServer server;
    /** What the server holds (path to bytes) and the paths asked for. */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * Written from the server's handler threads, so each add synchronizes on the list itself.
     */
    final List<String> asked = new ArrayList<>();
    /** The start-up steps' actions, run when the test says. */
    final List<Runnable> steps = new ArrayList<>();
    /**
     * The executor installed before the test, saved here so stop can put it back for other tests.
     */
    private InitStepExecutor executor;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port; url() reads it back from the server's address.
        server = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            synchronized (asked) {
                asked.add(path);
            }
            byte[] body = files.get(path);
            // A path missing from files gets 404 with no body (length -1); a known path gets 200
            // with exactly its bytes as the content length.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            // Closing ends the exchange, so the client sees the response finish.
            exchange.close();
        });
        server.start();
        executor = InitStepExecutor.executor;
        // Each step action is queued instead of run, so a test can launch the app and install maps
        // before any step touches the server.
        InitStepExecutor.executor = new InitStepExecutor() {
            @Override
            public void execute(InitStepContext context, Runnable action) {
                steps.add(action);
            }
        };
        // Empties the shared map cache list so entries left by another test cannot trigger
        // downloads here.
        MapCacheManager.getInstance().clear();
    }

    @After
    public void stop() {
        InitStepExecutor.executor = executor;
        MapCacheManager.getInstance().clear();
        if (app != null) {
            app.pause().stop().destroy();
        }
        server.stop(0);
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** An atlas whose one level is the test map "alps". */
    static byte[] atlas(String name, String... more) {
        // Builds properties-style lines; for example atlas("One") gives MapName=One,
        // mapType0=1:50000 and mapName0=alps on three lines, followed by any extra lines.
        return ("MapName=" + name + "\nmapType0=1:50000\nmapName0=alps\n" + String.join("\n", more)).getBytes(StandardCharsets.UTF_8);
    }

    void runSteps() {
        // Copies and clears before running, so actions that queue further steps while running are
        // kept for the next call and the list being iterated is not changed.
        List<Runnable> now = new ArrayList<>(steps);
        steps.clear();
        now.forEach(Runnable::run);
    }

    static BaseMap shown() {
        return AppContext.getInstance().getMapLayer().getMapSource();
    }

    static String log() throws Exception {
        // Reads the whole log file, navlog.txt, from the app's external files folder.
        return new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "navlog.txt").toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void theOnlineMapsAreDownloadedAndOpenedAtStartMissingOnesOnlyOnTheFirst() throws Exception {
        // Kept has a local file in the cache, while Fresh has only an empty local value. On the
        // first start only Fresh is fetched, so asked holds just /Fresh.
        File local = File.createTempFile("kept", M);
        files.put("/Kept" + M, atlas("Kept"));
        files.put("/Fresh" + M, atlas("Fresh"));
        MapCacheManager.getInstance().put(url("/Kept" + M), local.toURI().toString());
        MapCacheManager.getInstance().put(url("/Fresh" + M), "");
        app = Launch.start();
        TestMaps.installAll();
        runSteps();
        assertEquals(List.of("/Fresh" + M), asked);
        assertTrue(new File(TestMaps.mapsFolder(), "Fresh" + M).exists());
        assertEquals("Fresh", shown().nickName);

        // a later start downloads every one again; the step, run every start, is not kept as run
        app.pause().stop().destroy();
        app = Launch.start();
        runSteps();
        // Three requests in all: /Fresh from the first start, plus both maps on the second start.
        assertEquals(3, asked.size());
        assertTrue(asked.contains("/Kept" + M));
        // String.valueOf turns a missing setting into the text null, so contains can be called
        // without a null check.
        assertFalse(String.valueOf(Settings.getInstance().getString("prop.step.alreadyrun")).contains("downloadOnlineMap"));
    }

    @Test
    public void aFailingDownloadStopsTheStepWithItsErrorInTheLog() throws Exception {
        // Nothing is put in files for /Gone, so the server answers 404 and the download fails.
        MapCacheManager.getInstance().put(url("/Gone" + M), "");
        app = Launch.start();
        runSteps();
        assertTrue(log().contains("Download '" + url("/Gone" + M) + "' failed!"));
    }

    @Test
    public void anOpenedMapIsUpdatedFromTheMapServerWhenItsFileChanged() throws Exception {
        app = Launch.start();
        TestMaps.installAll();
        // Reads in the installed maps before they are looked up by name below.
        MapGroup.getMaps(5);
        Settings.getInstance().putString(AppContext.AUTO_UPDATE_KEY, "true");
        Settings.getInstance().putString(Config.SERVER_URL_KEY, url("/maps"));
        File alps = new File(TestMaps.mapsFolder(), "Alps" + M);
        byte[] before = Files.readAllBytes(alps.toPath());

        // no answer, then the same file: nothing changes
        AppContext.getInstance().openMap(MapGroup.findByMapName("Alps"), null, MapType.MAP_TYPE_2D);
        BaseMap opened = shown();
        files.put("/maps/Alps" + M, before);
        AppContext.getInstance().openMap(MapGroup.findByMapName("Alps"), null, MapType.MAP_TYPE_2D);
        assertEquals(List.of("/maps/Alps" + M, "/maps/Alps" + M), asked);
        assertSame(opened, shown());
        assertEquals(new String(before, StandardCharsets.UTF_8), new String(Files.readAllBytes(alps.toPath()), StandardCharsets.UTF_8));

        // a changed file overwrites the local one and the map is opened again
        byte[] changed = (new String(before, StandardCharsets.UTF_8) + "\nMapDescription=Neu").getBytes(StandardCharsets.UTF_8);
        files.put("/maps/Alps" + M, changed);
        AppContext.getInstance().openMap(MapGroup.findByMapName("Alps"), null, MapType.MAP_TYPE_2D);
        assertEquals(new String(changed, StandardCharsets.UTF_8), new String(Files.readAllBytes(alps.toPath()), StandardCharsets.UTF_8));
        assertNotSame(opened, shown());
        assertEquals("Alps", shown().nickName);
    }

    @Test
    public void aMapServerWithoutTheMapOrBreakingOffChangesNothingAndTheOthersHearTheMap() throws Exception {
        app = Launch.start();
        TestMaps.installAll();
        MapGroup.getMaps(5);
        Settings.getInstance().putString(AppContext.AUTO_UPDATE_KEY, "true");
        Settings.getInstance().putString(Config.SERVER_URL_KEY, url("/maps"));
        List<Object> heard = new ArrayList<>();
        // Records each map sent with MAP_CHANGED, so the number of notices across both opens can
        // be compared.
        AppContext.getInstance().getEventBus().addListener((type, map) -> {
            if (type == EventListener.MAP_CHANGED) {
                heard.add(map);
            }
        });
        assertTrue(AppContext.getInstance().openMap(MapGroup.findByMapName("Alps"), null, MapType.MAP_TYPE_2D));
        assertTrue(log().contains("Map not updated no data on our server " + url("/maps/Alps" + M)));

        // an answer that breaks off: the update's failure is only logged
        server.createContext("/cut", exchange -> exchange.close());
        Settings.getInstance().putString(Config.SERVER_URL_KEY, url("/cut"));
        assertTrue(AppContext.getInstance().openMap(MapGroup.findByMapName("Alps"), null, MapType.MAP_TYPE_2D));
        assertTrue(log().contains("Event map changed for Interaction:ApemapMapUpdater"));
        // Each of the two opens announced the shown map once, whether or not its update worked.
        assertEquals(List.of(shown(), shown()), heard);
    }

    /** A file in the data folder's "in" folder, as another app would hand it over. */
    static File file(String name, byte[] content) throws Exception {
        // Files are placed in an in folder under the external files folder, which is created if it
        // is missing.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "in/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return file;
    }

    /**
     * Wraps the content as the one named entry of an in-memory zip; closing the ZipOutputStream
     * finishes the archive before its bytes are taken and written through file.
     */
    static File zip(String name, String entry, byte[] content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(content);
        }
        return file(name, bytes.toByteArray());
    }

    /** Opens the file with a VIEW intent, as a file manager does. */
    void view(File file) {
        // newIntent hands the intent to the running activity, and idling the main looper then runs
        // the work it posted.
        app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aConfigFileOpenedWithAViewIntentRunsItsStepsInOrder() throws Exception {
        app = Launch.start();
        TestMaps.installAll();
        files.put("/One" + M, atlas("One"));
        files.put("/Two" + M, atlas("Two"));
        ShadowAlertDialog.reset();
        // step0 and step1 name files the server holds and step3 names one it lacks. Only /One and
        // /Two are requested, in that order, and Two is the map left shown.
        view(file("setup.config", ("step0=" + url("/One" + M) + "\nstep1=" + url("/Two" + M) + "\nstep3=" + url("/Three" + M)).getBytes(StandardCharsets.UTF_8)));
        assertEquals(List.of("/One" + M, "/Two" + M), asked);
        assertEquals("Two", shown().nickName);
        assertEquals("Configuration erfolgreich durchgef\u00fchrt!", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void aFailingConfigStepIsOnlyLogged() throws Exception {
        app = Launch.start();
        ShadowAlertDialog.reset();
        view(file("bad.config", ("step0=" + url("/Missing" + M)).getBytes(StandardCharsets.UTF_8)));
        assertTrue(log().contains("Configuration fehlgeschlagen!"));
        // A failed config only writes to the log; resetting the dialog record beforehand shows
        // that no dialog was opened.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aZipWithAMapOpenedWithAViewIntentIsUnpackedInstalledAndOpened() throws Exception {
        app = Launch.start();
        TestMaps.installAll();
        // The zip's one entry is the atlas text for Zipped. After unpacking, the map exists in the
        // maps folder and is the one shown.
        view(zip("karte.zip", "Zipped.map", atlas("Zipped")));
        assertTrue(new File(TestMaps.mapsFolder(), "Zipped" + M).exists());
        assertEquals("Zipped", shown().nickName);

        // A zip holding no map file leaves an error line in the log.
        view(zip("leer.zip", "liesmich.txt", new byte[] { 1 }));
        assertTrue(log().contains("No supported file found within ZIP. Expected *.map!"));
    }

    @Test
    public void aDownloadedMapIsShownOrOpenedAndAMapFolderOpensTheMapItsAtlasNames() throws Exception {
        app = Launch.start();
        TestMaps.installAll();
        MapGroup.getMaps(5);
        // The first call opens Tirol; the second finds it already shown and keeps the same object.
        NavMapOpener.openDownloadedMap(null, "Tirol" + M);
        BaseMap tirol = shown();
        assertEquals("Tirol", tirol.nickName);
        NavMapOpener.openDownloadedMap(null, "Tirol" + M);
        assertSame(tirol, shown()); // shown, not opened again

        // a map folder: its atlas.mf names the map; the running web server is set to that map's folder
        File folder = new File(TestMaps.mapsFolder(), "Alps");
        Files.createDirectories(folder.toPath());
        // The MapRelatedName line in atlas.mf names the map the folder belongs to.
        Files.write(new File(folder, "atlas.mf").toPath(), "MapRelatedName=Alps".getBytes(StandardCharsets.UTF_8));
        Files.createDirectories(new File(folder, "sprites").toPath());
        Files.write(new File(folder, "sprites/hallo.png").toPath(), TestMaps.png(4));
        HttpServer.launch("Tirol");
        try {
            NavMapOpener.openMapFromDir(folder.toURI().toString());
            assertEquals("Alps", shown().nickName);
            // Reading the sprite byte for byte from port 9000 shows the server that was launched
            // for Tirol now serves from the Alps folder.
            try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:9000/sprites/hallo.png").openStream()) {
                assertTrue(java.util.Arrays.equals(TestMaps.png(4), in.readAllBytes()));
            }
        } finally {
            // Stopped in finally so the server does not outlive this test when an assertion fails.
            HttpServer.stopServer();
        }
    }
}
