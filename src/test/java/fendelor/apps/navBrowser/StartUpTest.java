package fendelor.apps.navBrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.core.Settings;
import app.fileio.Config;
import app.fileio.MapCacheManager;
import app.map2.MapConstants.MapType;
import fendelor.apps.common.AppContext;
import fendelor.apps.navBrowser.startup.step.InitStepContext;
import fendelor.apps.navBrowser.startup.step.InitStepExecutor;
import fendelor.map.descriptor.BaseMap;
import fendelor.map.descriptor.MapGroup;
import fendelor.map.descriptor.TestMaps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start-up: its steps (the online maps of the map cache list), the map update, the files and
 * URLs it opens and the app folder. The map server is a small HTTP server on this machine.
 */
@RunWith(AppRunner.class)
public class StartUpTest {

    private ActivityController<NavBrowser> app;
    private HttpServer server;
    /** What the server holds (path to bytes) and the paths asked for. */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final List<String> asked = new ArrayList<>();
    /** The start-up steps' actions, run when the test says. */
    final List<Runnable> steps = new ArrayList<>();
    private InitStepExecutor executor;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            synchronized (asked) {
                asked.add(path);
            }
            byte[] body = files.get(path);
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        executor = InitStepExecutor.executor;
        InitStepExecutor.executor = new InitStepExecutor() {
            @Override
            public void execute(InitStepContext context, Runnable action) {
                steps.add(action);
            }
        };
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
        return ("MapName=" + name + "\nmapType0=1:50000\nmapName0=alps\n" + String.join("\n", more)).getBytes(StandardCharsets.UTF_8);
    }

    void runSteps() {
        List<Runnable> now = new ArrayList<>(steps);
        steps.clear();
        now.forEach(Runnable::run);
    }

    static BaseMap shown() {
        return AppContext.getInstance().getMapLayer().getMapSource();
    }

    static String log() throws Exception {
        return new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "navlog.txt").toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void theOnlineMapsAreDownloadedAndOpenedAtStartMissingOnesOnlyOnTheFirst() throws Exception {
        File local = File.createTempFile("kept", ".apemap");
        files.put("/Kept.apemap", atlas("Kept"));
        files.put("/Fresh.apemap", atlas("Fresh"));
        MapCacheManager.getInstance().put(url("/Kept.apemap"), local.toURI().toString());
        MapCacheManager.getInstance().put(url("/Fresh.apemap"), "");
        app = Launch.start();
        TestMaps.installAll();
        runSteps();
        assertEquals(List.of("/Fresh.apemap"), asked);
        assertTrue(new File(TestMaps.mapsFolder(), "Fresh.apemap").exists());
        assertEquals("Fresh", shown().nickName);

        // a later start downloads every one again; the step, run every start, is not kept as run
        app.pause().stop().destroy();
        app = Launch.start();
        runSteps();
        assertEquals(3, asked.size());
        assertTrue(asked.contains("/Kept.apemap"));
        assertFalse(String.valueOf(Settings.getInstance().getString("prop.step.alreadyrun")).contains("downloadOnlineMap"));
    }

    @Test
    public void aFailingDownloadStopsTheStepWithItsErrorInTheLog() throws Exception {
        MapCacheManager.getInstance().put(url("/Gone.apemap"), "");
        app = Launch.start();
        runSteps();
        assertTrue(log().contains("Download '" + url("/Gone.apemap") + "' failed!"));
    }

    @Test
    public void anOpenedMapIsUpdatedFromTheMapServerWhenItsFileChanged() throws Exception {
        app = Launch.start();
        TestMaps.installAll();
        MapGroup.getMaps(5);
        Settings.getInstance().putString(AppContext.AUTO_UPDATE_KEY, "true");
        Settings.getInstance().putString(Config.SERVER_URL_KEY, url("/maps"));
        File alps = new File(TestMaps.mapsFolder(), "Alps.apemap");
        byte[] before = Files.readAllBytes(alps.toPath());

        // no answer, then the same file: nothing changes
        AppContext.getInstance().openMap(MapGroup.findByMapName("Alps"), null, MapType.MAP_TYPE_2D);
        BaseMap opened = shown();
        files.put("/maps/Alps.apemap", before);
        AppContext.getInstance().openMap(MapGroup.findByMapName("Alps"), null, MapType.MAP_TYPE_2D);
        assertEquals(List.of("/maps/Alps.apemap", "/maps/Alps.apemap"), asked);
        assertSame(opened, shown());
        assertEquals(new String(before, StandardCharsets.UTF_8), new String(Files.readAllBytes(alps.toPath()), StandardCharsets.UTF_8));

        // a changed file overwrites the local one and the map is opened again
        byte[] changed = (new String(before, StandardCharsets.UTF_8) + "\nMapDescription=Neu").getBytes(StandardCharsets.UTF_8);
        files.put("/maps/Alps.apemap", changed);
        AppContext.getInstance().openMap(MapGroup.findByMapName("Alps"), null, MapType.MAP_TYPE_2D);
        assertEquals(new String(changed, StandardCharsets.UTF_8), new String(Files.readAllBytes(alps.toPath()), StandardCharsets.UTF_8));
        assertNotSame(opened, shown());
        assertEquals("Alps", shown().nickName);
    }
}
