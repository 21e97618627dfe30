/*
 * Exercises Connector's scheme dispatch against real local resources: a temporary folder for file
 * URLs, an in-process HttpServer on a free port, and a loopback socket pair. Each test opens a
 * connection through Connector.openConnection or openConnectionMode, casts it to the concrete type
 * its scheme is expected to yield, and checks the behaviour end to end. The last test registers a
 * ProtocolHandler, which changes Connector's shared handler set for every later lookup of that
 * scheme.
 */
package app.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.connection.file.FileConnection;
import app.net.HttpConnection;

import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import fendelor.apps.navBrowser.AppRunner;

@RunWith(AppRunner.class)
public class ConnectorTest {

    /**
     * TemporaryFolder gives each test a fresh root and deletes it afterwards, so files from one
     * test never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fileConnectionCreatesWritesReadsListsRenamesAndDeletes() throws Exception {
        String dir = "file://" + tmp.getRoot().getPath() + "/maps/";
        FileConnection folder = (FileConnection) Connector.openConnection(dir);
        assertTrue(folder.mkdir());
        assertTrue(folder.isDirectory());

        // The file URL is opened before the file exists; create() is called before any stream is
        // opened.
        FileConnection file = (FileConnection) Connector.openConnection(dir + "a.txt");
        file.create();
        try (OutputStream out = file.openOutputStream()) {
            out.write("hello".getBytes(StandardCharsets.UTF_8));
        }
        // "hello" is 5 bytes in UTF-8, and the size is read only after try-with-resources has
        // closed the stream, so all bytes are written.
        assertEquals(5, file.getSize());
        try (InputStream in = file.openInputStream()) {
            assertEquals("hello", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // listElements returns an Enumeration; the listing must hold exactly the one name, without
        // the folder path.
        assertEquals(Collections.singletonList("a.txt"), Collections.list(folder.listElements()));

        // After rename the same connection still points at a.txt, so it reports false and a new
        // connection is needed to reach b.txt.
        file.rename("b.txt");
        assertFalse(file.exists());
        FileConnection renamed = (FileConnection) Connector.openConnection(dir + "b.txt");
        assertTrue(renamed.exists());
        renamed.delete();
        assertFalse(renamed.exists());
        assertFalse(Collections.list(folder.listElements()).contains("b.txt"));
    }

    @Test
    public void fileUrlOfTheRootDoesNotFail() throws Exception {
        FileConnection root = (FileConnection) Connector.openConnection("file:///");
        assertTrue(root.getUrl().startsWith("file:"));
    }

    @Test
    public void randomAccessFileIsReadOnly() throws Exception {
        File f = tmp.newFile("r.bin");
        // The file is opened with mode 4; reading must work and writing must fail.
        FileConnection con = (FileConnection) Connector.openConnectionMode("file://" + f.getPath(), 4);
        con.openInputStream().close();
        try {
            con.openOutputStream();
            // This AssertionError is not an IOException, so the catch below cannot swallow it.
            throw new AssertionError("random access must not write");
        } catch (java.io.IOException expected) {
            assertEquals("Not supported", expected.getMessage());
        }
    }

    @Test
    public void httpConnectionSendsHeadersAndReadsTheBody() throws Exception {
        // Port 0 lets the system choose a free port, read back through getAddress; a backlog of 0
        // uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/tile", exchange -> {
            // The handler echoes the X-Key request header after "tile ", so the value 42 gives the
            // 7-byte body "tile 42".
            byte[] body = ("tile " + exchange.getRequestHeaders().getFirst("X-Key")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            HttpConnection con = (HttpConnection) Connector.openConnection(
                    "http://localhost:" + server.getAddress().getPort() + "/tile");
            // rename is the call used here to set the X-Key request header that the handler
            // echoes.
            con.rename("X-Key", "42");
            assertEquals(200, con.available());
            // The expected 7 matches the byte length of "tile 42".
            assertEquals(7, con.getLastModified());
            try (InputStream in = con.getInputStream()) {
                assertEquals("tile 42", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            con.close();
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void socketClientAndServerTalkOverLoopback() throws Exception {
        // An empty host with port 0 opens a listening server on a free port, which getPort reports
        // for the client.
        ServerInfo server = (ServerInfo) Connector.openConnection("socket://:0");
        ExecutorService pool = Executors.newSingleThreadExecutor();
        try {
            // accept blocks until the client connects, so it runs on the pool thread while the
            // test thread connects.
            Future<String> received = pool.submit((Callable<String>) () -> {
                DatagramConnection peer = (DatagramConnection) server.accept();
                DataInputStream in = peer.getDataInputStream();
                byte[] data = new byte[4];
                // readFully blocks until exactly 4 bytes have arrived.
                in.readFully(data);
                peer.send("pong".getBytes(StandardCharsets.US_ASCII), 4);
                peer.close();
                return new String(data, StandardCharsets.US_ASCII);
            });
            DatagramConnection client = (DatagramConnection) Connector.openConnection("socket://localhost:" + server.getPort());
            assertTrue(client.isOpen());
            // receive must return text ending in ":" plus the server port.
            assertTrue(client.receive().endsWith(":" + server.getPort()));
            // Only the first 4 bytes of "ping!" are sent, so the peer reads "ping" and the '!'
            // never leaves the client.
            client.send("ping!".getBytes(StandardCharsets.US_ASCII), 4);
            // get waits for the server task and rethrows any failure it hit.
            assertEquals("ping", received.get());
            byte[] answer = new byte[4];
            new DataInputStream(client.getInputStream()).readFully(answer);
            assertArrayEquals("pong".getBytes(StandardCharsets.US_ASCII), answer);
            client.close();
            assertFalse(client.isOpen());
        } finally {
            server.close();
            // shutdownNow interrupts the pool thread if it is still blocked in accept.
            pool.shutdownNow();
        }
    }

    @Test
    public void unknownSchemeWithoutHandlerGivesNull() throws Exception {
        // No handler accepts "gopher" yet, so openConnection returns null instead of throwing.
        assertEquals(null, Connector.openConnection("gopher://x"));
        Connector.registerHandler(new ProtocolHandler() {
            @Override
            public boolean accepts(String url) {
                return url.startsWith("gopher");
            }

            @Override
            public Connection open(String url) {
                // Connection has a single abstract method here, so an empty lambda is enough for a
                // non-null result.
                return () -> { };
            }
        });
        assertTrue(Connector.openConnection("gopher://x") != null);
    }
}
