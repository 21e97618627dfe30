package app.webserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;
import fendelor.map.descriptor.TestMaps;

/**
 * The local web server of the vector map on port 9000, asked over HTTP on loopback; the original
 * host of the files it fetches is a server this test starts on loopback.
 */
@RunWith(AppRunner.class)
public class HttpServerTest {

    /**
     * JUnit makes a new instance for each test, so every test launches the program afresh.
     */
    private final ActivityController<NavBrowser> app = Launch.start();
    private com.sun.net.httpserver.HttpServer origin;

    @After
    public void stop() {
        // Stopped first so the next test can take port 9000 again.
        HttpServer.stopServer();
        if (origin != null) {
            origin.stop(0);
        }
        app.pause().stop().destroy();
    }

    /** The whole answer of the server to the request line, as ISO-8859-1 text. */
    private static String ask(String requestLine) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", 9000)) {
            // No body and no length: the blank line ends the request.
            socket.getOutputStream().write((requestLine + "\r\nHost: localhost\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            InputStream in = socket.getInputStream();
            // Reads until the server closes the connection; an answer that left it open would
            // block here.
            for (int n; (n = in.read()) != -1;) {
                answer.write(n);
            }
            // ISO-8859-1 maps each byte to one char, so getBytes(ISO_8859_1) on the body gives
            // back the bytes sent.
            return answer.toString("ISO-8859-1");
        }
    }

    private static String get(String path) throws Exception {
        return ask("GET " + path + " HTTP/1.1");
    }

    private static String body(String answer) {
        return answer.substring(answer.indexOf("\r\n\r\n") + 4);
    }

    private static byte[] gzip(String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    @Test
    public void servesTheArchiveTheDiskCacheAndTheOriginalHost() throws Exception {
        byte[] tile = gzip("vector tile");
        byte[] bitset = new byte[1 + (1 << 20) / 8]; // zoom 10, one bit a tile: only 544/359 is covered
        // 1 byte for the zoom, then 1024 × 1024 bits. Tile 544/359 is bit 359 * 1024 + 544 =
        // 368160, that is bit 0 of byte 1 + 46020.
        int bit = 359 * 1024 + 544;
        bitset[0] = 10;
        bitset[1 + bit / 8] = (byte) (1 << (bit % 8));
        // The z12 relief tile 2177/1436 lies in z10 tile 544/359 (2177 / 4, 1436 / 4); 2180/1436
        // lies in 545/359, which the bitset leaves out.
        File folder = TestMaps.installVector(
                Map.of("vector/12/2177/1436.pbf", tile, "relief/12/2177/1436.png", TestMaps.png(1),
                        "relief/12/2180/1436.png", TestMaps.png(2)),
                Map.of("sprites/sprite.png", TestMaps.png(3), "map/relief/bitset.bin", bitset));
        // Port 0 takes any free port; the host string is built from the one given.
        origin = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String host = "127.0.0.1:" + origin.getAddress().getPort();
        origin.createContext("/", exchange -> {
            // The style's tile address points at the origin host; the server's answer must show it
            // pointing at itself.
            byte[] style = ("{\"tiles\":[\"http://" + host + "/t/{z}/{x}/{y}.pbf\"],\"name\":\"http\"}").getBytes(StandardCharsets.UTF_8);
            boolean found = exchange.getRequestURI().getPath().equals("/styles/style.json");
            // A length of -1 sends headers with no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? style.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(found ? style : new byte[0]);
            }
        });
        origin.start();
        // Tells the server where to fetch what it lacks.
        String fromOrigin = "?origHost=" + host + "&origProtocol=http";
        HttpServer.launch(TestMaps.VECTOR);

        // a vector tile inside the archive's polygon, gzip as stored
        String answer = get("/oms/data/vector/12/2177/1436.pbf");
        assertTrue(answer, answer.startsWith("HTTP/1.0 200 OK") && answer.contains("content-encoding: gzip")
                && answer.contains("content-type: application/x-protobuf"));
        // The stored gzip bytes pass through as they are, not unpacked.
        assertArrayEquals(tile, body(answer).getBytes(StandardCharsets.ISO_8859_1));
        // relief tiles of the archive asked with the DEM check: only where the coverage bitset has one
        assertTrue(get("/oms/relief/12/2177/1436.png?existChecker=DEM").startsWith("HTTP/1.0 200"));
        assertTrue(get("/oms/relief/12/2180/1436.png?existChecker=DEM").startsWith("HTTP/1.0 404"));
        // a file of the disk cache
        answer = get("/sprites/sprite.png");
        assertTrue(answer, answer.contains("content-type: image/png"));
        assertArrayEquals(TestMaps.png(3), body(answer).getBytes(StandardCharsets.ISO_8859_1));
        // a style that is not there yet comes from the original host, its addresses pointing here
        answer = body(get("/styles/style.json" + fromOrigin));
        assertTrue(answer, answer.startsWith("{\"tiles\":[\"http://localhost:9000/t/{z}/{x}/{y}.pbf?")
                && answer.contains("origHost=" + host) && answer.endsWith("\"],\"name\":\"http\"}"));
        // A fetched file is kept in the map's folder.
        assertTrue(new File(folder, "styles/style.json").exists());
        // missing everywhere, above the map's folder, not a GET
        assertTrue(get("/none.png" + fromOrigin).contains("File Not Found."));
        assertTrue(get("/sprites/../../Alps.txt").contains("File Not Found."));
        // A request other than GET is closed without an answer.
        assertEquals("", ask("POST /sprites/sprite.png HTTP/1.1"));
    }

    @Test
    public void aTileOfTheArchivesLowestZoomIsServed() throws Exception {
        // zoom 7, the polygon's minimum level, where 47.0 to 47.5 N, 11.0 to 11.8 E is tile 68/45
        TestMaps.installVector(Map.of("vector/7/68/45.pbf", gzip("z7")), Map.of());
        HttpServer.launch(TestMaps.VECTOR);
        String answer = get("/oms/data/vector/7/68/45.pbf"); // the first: a tile served before skips the polygon
        assertTrue(answer, answer.startsWith("HTTP/1.0 200 OK"));
    }

    @Test
    public void aRunningServerIsSetToAnotherMap() throws Exception {
        TestMaps.installVector(Map.of(), Map.of());
        File other = new File(TestMaps.mapsFolder(), "Other/sprites/other.png");
        other.getParentFile().mkdirs();
        Files.write(other.toPath(), TestMaps.png(4));
        HttpServer.launch(TestMaps.VECTOR);
        assertTrue(get("/sprites/other.png").contains("File Not Found."));

        // Switches the served folder without restarting the server.
        HttpServer.instance.configure("Other");
        assertTrue(Arrays.equals(TestMaps.png(4), body(get("/sprites/other.png")).getBytes(StandardCharsets.ISO_8859_1)));
    }
}
