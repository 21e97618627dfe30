/*
 * Drives the FTP server plug-in end to end in the running app under Robolectric. Each test starts
 * the app and runs the main menu's FTP command through openForm. One test checks the served folder
 * with a real FTPClient; the other checks the no-network message. Both then assert that port 1521
 * is free again. The folder served is the app folder read from the 'app' property in start, so
 * files the test writes there are the ones the client lists and fetches.
 */
package app.ftpserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.menu.Command;
import app.restaurant.core.AppLog;
import app.ui.DisplayController;
import app.ui.Model;
import app.ui3.AppMain;
import fendelor.apps.common.AppContext;
import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;
import shared.onyx.lang.StringTable;

/** The FTP server plug-in, from the main menu's command that the start's plug-in host adds. */
@RunWith(AppRunner.class)
public class FtpServerPluginTest {

    private ActivityController<NavBrowser> app;
    private File folder;

    @Before
    public void start() {
        app = Launch.start();
        folder = new File(AppContext.getInstance().getProperty("app").substring("file://".length()));
    }

    @After
    public void stop() {
        // Enables the app log again after every test; the first test checks that once a client
        // fetches navlog.txt, further log lines no longer grow that file.
        AppLog.setEnabled(true);
        app.pause().stop().destroy();
    }

    /** Runs the main menu's FTP command and waits until the server is bound; the form shown. */
    private static Model openForm() throws Exception {
        // Executes every command whose label equals the FTP connection label, not just the first,
        // passing null as the argument.
        for (Command command : AppContext.getInstance().getMenu().getCommands()) {
            if (StringTable.pcFtpConnection.equals(command.getLabel())) {
                command.execute(null);
            }
        }
        // The command must have put a Model form on screen, or this cast fails.
        Model form = (Model) DisplayController.instance.getCurrentDisplayable();
        for (int i = 0; i < 100 && text((View) form.getContentView(), "ftp://") == null
                && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return form;
    }

    /** The text of the first text view under the view that starts with the prefix. */
    private static String text(View view, String prefix) {
        // Depth first and pre-order: the view itself is checked before its children, and the first
        // match in child order wins; null when nothing matches or a non-matching view has no
        // children.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String found = text(((ViewGroup) view).getChildAt(i), prefix);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void clickMenuButton(View view) {
        // Unlike text, this does not stop at the first match: every Button in the tree labelled
        // with the menu label is clicked.
        if (view instanceof android.widget.Button && StringTable.menuLabel.equals(((TextView) view).getText().toString())) {
            view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            clickMenuButton(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void assertPortFree() throws Exception {
        // Tries to bind port 1521 itself up to 50 times, 20 ms apart (about 1 s), and returns on
        // the first successful bind, so a server that closes slightly late still passes.
        for (int i = 0; i < 50; i++) {
            try (ServerSocket socket = new ServerSocket(1521)) {
                return;
            } catch (java.io.IOException busy) {
                Thread.sleep(20);
            }
        }
        // If the port is still busy after the retries, this last bind throws its IOException and
        // so fails the test.
        new ServerSocket(1521).close();
    }

    @Test
    public void theMenusCommandServesTheAppFolderToAnFtpClientUntilBack() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties wlan = new LinkProperties();
        wlan.addLinkAddress(new LinkAddress(InetAddress.getByName("192.168.1.23"), 24));
        shadowOf(network).setLinkProperties(network.getActiveNetwork(), wlan);
        // Written as UTF-8 with a non-ASCII character, so the later comparison also checks that
        // the file's bytes come back unchanged.
        Files.write(new File(folder, "notiz.txt").toPath(), "Hütte".getBytes(StandardCharsets.UTF_8));

        Model form = openForm();
        assertEquals("ftp://192.168.1.23:1521", text((View) form.getContentView(), "ftp://"));
        FTPClient client = new FTPClient();
        // Connects through loopback even though the form advertises the network address.
        client.connect("127.0.0.1", 1521);
        // Login must succeed for user 'pc' with an arbitrary password.
        assertTrue(client.login("pc", "any"));
        assertTrue(Arrays.asList(client.listNames()).contains("notiz.txt"));
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        assertTrue(client.retrieveFile("notiz.txt", got));
        assertEquals("Hütte", got.toString("UTF-8"));
        // The upload must land in the same folder; it is read back directly from disk.
        assertTrue(client.storeFile("neu.txt", new ByteArrayInputStream("PC".getBytes(StandardCharsets.UTF_8))));
        assertEquals("PC", new String(Files.readAllBytes(new File(folder, "neu.txt").toPath()), StandardCharsets.UTF_8));

        // the log is closed once a client fetches it
        AppLog.info("vor dem Abholen");
        // Log file length after one line, taken before the fetch; a line logged after the fetch
        // must leave it unchanged.
        long logged = new File(folder, "navlog.txt").length();
        assertTrue(client.retrieveFile("navlog.txt", new ByteArrayOutputStream()));
        AppLog.info("nach dem Abholen");
        assertEquals(logged, new File(folder, "navlog.txt").length());
        client.disconnect();

        // Back from the form's menu
        clickMenuButton((View) form.getView());
        // Lets the menu button's click open its dialog before the latest alert dialog is read.
        ShadowLooper.idleMainLooper();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Clicks every row of the dialog's list whose text equals the label of the main app's Back
        // item.
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            if (AppMain.BACK_ITEM.getLabel().equals(menu.getListView().getItemAtPosition(i).toString())) {
                shadowOf(menu).clickOnItem(i);
            }
        }
        ShadowLooper.idleMainLooper();
        // Back returns to the main canvas, and the server must have released its port.
        assertSame(AppMain.current.canvas, DisplayController.instance.getCurrentDisplayable());
        assertPortFree();
    }

    @Test
    public void withoutANetworkAddressTheNoNetworkMessageOffersHelpAndClosesTheForm() throws Exception {
        openForm();
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(message);
        assertEquals(StringTable.noValidNetwork, shadowOf(message).getTitle().toString());
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // help
        ShadowLooper.idleMainLooper();
        // The positive button starts an activity whose data is the help page address.
        Intent help = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://help.example/mobile_connectwithnetwork.html", help.getDataString());
        // Answering the message also leaves the form and binds no server.
        assertSame(AppMain.current.canvas, DisplayController.instance.getCurrentDisplayable());
        assertPortFree();
    }
}
