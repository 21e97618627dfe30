/*
 * Launches the app with the messaging service either bound in-process through Robolectric or
 * declared unbindable, and sends SMS through Connector to check what reaches the service.
 * ServerService's static sent, reply and files are the shared state both sides use, reset at each
 * start. Calls that block on the service's answer run on a worker thread through finish while the
 * main looper is idled. Without the service, sending raises a dialog whose positive button
 * finishes the activity and opens a download page.
 */
package app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import app.capture.NavServiceClient;
import app.connection.Connector;
import app.service.ReplyBundle;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.microedition.midlet.MIDlet;

import onyx.services.ServerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;
import shared.onyx.lang.StringTable;

@RunWith(AppRunner.class)
public class SmsConnectionTest {

    /**
     * Used both to bind the service and to declare it unbindable.
     */
    private static final ComponentName SERVICE = new ComponentName("onyx.services", "onyx.services.ServerService");

    private ActivityController<NavBrowser> app;
    private NavServiceClient client;

    /** Starts the app with the messaging service installed or not; the start registers its client. */
    private void start(boolean serviceInstalled) throws Exception {
        // Each test begins with no sent messages, no reply and no files on the service.
        ServerService.sent.clear();
        ServerService.reply = new Bundle();
        ServerService.files = new Bundle();
        if (serviceInstalled) {
            Intent bind = new Intent().setComponent(SERVICE);
            // Maps the bind intent to the binder from onBind, so the app's bindService reaches
            // this in-process service.
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, SERVICE,
                    Robolectric.setupService(ServerService.class).onBind(bind));
        } else {
            // bindService for this component then fails, as on a device without the service.
            shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(SERVICE);
        }
        app = Launch.start();
        // The client registered by the launch, looked up after it.
        client = MIDlet.findService(NavServiceClient.class);
        // Runs the main looper's queued work, such as the service connection callback, before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        app.pause().stop().destroy();
    }

    private static void send(String text) throws Exception {
        SmsConnection sms = (SmsConnection) Connector.openConnection("sms://+436641234567");
        TextMessage message = (TextMessage) sms.createMessage("text", "sms://+436641234567");
        message.setText(text);
        sms.send(message);
        // Runs the work the send posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void textMessageGoesThroughTheServiceAndAReplyIsFetched() throws Exception {
        start(true);
        send("Treffpunkt Gipfelkreuz");
        assertEquals(1, ServerService.sent.size());
        Bundle sent = ServerService.sent.get(0);
        assertEquals("sms://+436641234567", sent.getCharSequence("getAddress").toString());
        assertEquals("Treffpunkt Gipfelkreuz", sent.getCharSequence("getTxt").toString());
        assertFalse(sent.getBoolean("mUsePort"));

        ServerService.reply.putString("getTxt", "Bin unterwegs");
        // fetchReply waits for the service's answer, so it must run off the UI thread.
        ReplyBundle reply = finish(client::fetchReply);
        assertEquals("Bin unterwegs", reply.data.getString("getTxt"));
    }

    @Test
    public void filesAreDownloadedIntoTheCacheButNeverOverOrOutside() throws Exception {
        start(true);
        File cache = app.get().getCacheDir();
        // This file exists before the download, so the later checks can see whether the download
        // writes over it.
        Files.write(new File(cache, "old.txt").toPath(), "old".getBytes(StandardCharsets.UTF_8));
        ServerService.files.putByteArray("new.txt", "new".getBytes(StandardCharsets.UTF_8));
        ServerService.files.putByteArray("old.txt", "changed".getBytes(StandardCharsets.UTF_8));
        // The "../" name would resolve beside the cache folder, where the last assertion checks
        // that nothing was written.
        ServerService.files.putByteArray("../outside.txt", "out".getBytes(StandardCharsets.UTF_8));
        finish(() -> {
            client.downloadFiles();
            return null;
        });
        assertEquals("new", new String(Files.readAllBytes(new File(cache, "new.txt").toPath()), StandardCharsets.UTF_8));
        // The existing file keeps "old", not the served "changed".
        assertEquals("old", new String(Files.readAllBytes(new File(cache, "old.txt").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(cache.getParentFile(), "outside.txt").exists());
    }

    @Test
    public void withoutTheServiceSendingOffersItsDownload() throws Exception {
        start(false);
        // Without the service no bind was started.
        assertFalse(client.isBindStarted());
        send("Treffpunkt Gipfelkreuz");
        // Nothing reached the service.
        assertEquals(0, ServerService.sent.size());
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(StringTable.smsServiceNotice, shadowOf(question).getMessage().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No time limit: the loop ends only when the activity is finishing.
        while (!app.get().isFinishing()) {
            Thread.sleep(5);
        }
        // The activity started last carries the service's download address as its data.
        assertEquals("https://licensing.example/downloads/service2/",
                shadowOf(app.get()).getNextStartedActivity().getDataString());
    }

    /** Runs the work off the UI thread, as its wait for the service's answer needs, until it is done. */
    private static <T> T finish(Callable<T> work) throws Exception {
        // Each call gets its own single-thread executor.
        Future<T> result = Executors.newSingleThreadExecutor().submit(work);
        while (!result.isDone()) {
            // Idling the main looper each round delivers the service's answer, which lets the
            // worker's wait end.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // get rethrows a failure of the work wrapped in an ExecutionException.
        return result.get();
    }
}
