/*
 * Runs an FtpListener on a loopback port over a root folder inside a JUnit temp folder and drives
 * it with the Apache Commons Net FTPClient. start() binds the server, waits for its bind()
 * callback, then connects, logs in and switches to binary, passive transfers, and stop()
 * disconnects and stops it. The tests cover listing, transfers in passive and active mode, folder
 * and rename commands, refusal of paths above the root and of bad commands, and that stopping
 * releases the port.
 */
package ftp.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.BindException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.AppRunner;

@RunWith(AppRunner.class)
public class FtpServerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Collects, in order, each path the server passes to onFileEvent; tests compare it after a
     * download and check it stays empty for refused requests.
     */
    private final List<String> fileEvents = new CopyOnWriteArrayList<>();
    private final FTPClient client = new FTPClient();
    private FtpListener server;
    private File root;
    private int port;

    /** Starts the server on a free port with a root folder inside the temp folder, and logs in. */
    @Before
    public void start() throws Exception {
        root = tmp.newFolder("root");
        // Binding port 0 lets the OS pick a free port; the probe is closed at once so the server
        // can bind that number itself.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        // Counted down by the bind() override, so start() waits up to five seconds for the server
        // to report before the client connects.
        CountDownLatch bound = new CountDownLatch(1);
        server = new FtpListener() {
            public void bind() {
                bound.countDown();
            }

            public void onFileEvent(String file) {
                fileEvents.add(file);
            }
        };
        server.start2(new FtpServerConfig(port, root.getPath(), "127.0.0.1"));
        assertTrue(bound.await(5, TimeUnit.SECONDS));
        client.connect("127.0.0.1", port);
        assertTrue(client.login("user", "any"));
        // Binary type keeps bytes unchanged so sizes and contents compare exactly; passive mode
        // makes the client open each data connection.
        assertTrue(client.setFileType(FTP.BINARY_FILE_TYPE));
        client.enterLocalPassiveMode();
    }

    @After
    public void stop() throws Exception {
        // stoppingFreesThePort has already disconnected, so disconnect only when still connected.
        if (client.isConnected()) {
            client.disconnect();
        }
        server.stop2();
    }

    private static ByteArrayInputStream text(String s) {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void clientListsDownloadsAndUploads() throws Exception {
        Files.write(new File(root, "navlog.txt").toPath(), "log line".getBytes(StandardCharsets.UTF_8));
        FTPFile[] listing = client.listFiles();
        assertEquals(1, listing.length);
        assertEquals("navlog.txt", listing[0].getName());
        // 8 is the byte length of "log line".
        assertEquals(8, listing[0].getSize());
        assertTrue(listing[0].isFile());

        ByteArrayOutputStream received = new ByteArrayOutputStream();
        assertTrue(client.retrieveFile("navlog.txt", received));
        assertEquals("log line", received.toString("UTF-8"));
        // Only the download produced an event, carrying the file's full path under root; the
        // listing added none.
        assertEquals(Arrays.asList(new File(root, "navlog.txt").getPath()), fileEvents);

        assertTrue(client.storeFile("up.txt", text("sent")));
        assertEquals("sent", new String(Files.readAllBytes(new File(root, "up.txt").toPath()), StandardCharsets.UTF_8));
        // SIZE answers with the byte count as text: "sent" is 4 bytes.
        assertEquals("4", client.getSize("up.txt"));
        // MDTM must match FtpDateFormat's rendering of the uploaded file's modification time.
        assertEquals(FtpDateFormat.formatTimestamp(new java.util.Date(new File(root, "up.txt").lastModified())),
                client.getModificationTime("up.txt"));

        // the same over an active (PORT) data connection
        client.enterLocalActiveMode();
        // In active mode the server connects back to the client for the NLST data; names are
        // sorted because their order is not asserted.
        String[] names = client.listNames();
        Arrays.sort(names);
        assertArrayEquals(new String[]{"navlog.txt", "up.txt"}, names);
    }

    @Test
    public void clientMakesFoldersRenamesAndDeletes() throws Exception {
        assertTrue(client.makeDirectory("maps"));
        assertTrue(client.changeWorkingDirectory("maps"));
        assertEquals("/maps", client.printWorkingDirectory());
        assertTrue(client.storeFile("a.txt", text("a")));
        // The target "../b.txt" resolves against /maps, so the file moves up into the root.
        assertTrue(client.rename("a.txt", "../b.txt"));
        assertTrue(new File(root, "b.txt").isFile());
        assertTrue(client.changeToParentDirectory());
        assertTrue(client.removeDirectory("maps"));
        assertTrue(client.deleteFile("b.txt"));
        assertEquals(0, root.list().length);
    }

    @Test
    public void pathsAboveTheRootAndUnknownCommandsAreRefused() throws Exception {
        // no PASV or PORT before the transfer: no data connection
        Files.write(new File(root, "a.txt").toPath(), "a".getBytes(StandardCharsets.UTF_8));
        // The server first answers 150, then 425 because no data connection can be opened.
        assertEquals(150, client.sendCommand("RETR", "a.txt"));
        assertEquals(425, client.getReply());
        // Clears whatever the failed retrieval may have recorded, so the later emptiness check
        // covers only the refused requests.
        fileEvents.clear();

        // secret.txt lies in the temp folder, one level above root, so it exists but must stay out
        // of reach.
        Files.write(new File(tmp.getRoot(), "secret.txt").toPath(), "x".getBytes(StandardCharsets.UTF_8));
        // CDUP at the root is refused with 550 rather than leaving it.
        assertFalse(client.changeToParentDirectory());
        assertEquals(550, client.getReplyCode());
        assertFalse(client.retrieveFile("maps/../../secret.txt", new ByteArrayOutputStream()));
        assertEquals(550, client.getReplyCode());
        assertFalse(client.storeFile("/../x.txt", text("x")));
        assertEquals(550, client.getReplyCode());
        assertFalse(client.removeDirectory("/"));
        // None of the refused requests produced a file event.
        assertTrue(fileEvents.isEmpty());

        // An unknown command gets 500 with its name echoed in the reply text.
        assertEquals(500, client.sendCommand("FETCH", "secret.txt"));
        assertTrue(client.getReplyString().startsWith("500 FETCH: "));
        // DELE without an argument gives 501, and RNTO without a preceding RNFR gives 503.
        assertEquals(501, client.sendCommand("DELE"));
        assertEquals(503, client.sendCommand("RNTO", "b.txt"));
        assertEquals("/", client.printWorkingDirectory());
    }

    @Test
    public void stoppingFreesThePort() throws Exception {
        client.logout();
        client.disconnect();
        server.stop2();
        // the listening socket is let go as soon as the thread blocked in accept() wakes up
        for (int i = 0; ; i++) {
            try (ServerSocket again = new ServerSocket(port)) {
                return;
            } catch (BindException e) {
                if (i == 50) {
                    throw e;
                }
                Thread.sleep(20);
            }
        }
    }
}
