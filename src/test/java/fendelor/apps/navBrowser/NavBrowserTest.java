/*
 * Checks in one test that launching the NavBrowser activity builds the app's shell. The widget
 * panel that fills the content view must host the current layer screen. Storage, settings and log
 * must all point into the app's external files folder, and the file-system registry's internal
 * root must be that same folder. The activity is paused, stopped and destroyed in the finally
 * block whether or not an assertion fails.
 */
package fendelor.apps.navBrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import app.account.DeviceInfo;
import app.connection.file.AndroidRootRegistry;
import app.connection.file.FileSystemRegistry;
import app.core.Settings;
import app.fileio.RootType;
import app.restaurant.core.AppLog;
import app.ui.DisplayController;
import app.ui.WidgetPanel;
import app.ui3.AppMain;
import app.ui3.LayerScreen;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppRunner.class)
public class NavBrowserTest {

    @Test
    public void startShowsTheLayerScreenInTheWidgetPanelWithTheShellSetUp() throws Exception {
        // Clears the shared device info first, so the non-null check below shows that this
        // start-up created it and not an earlier test.
        DeviceInfo.instance = null;
        ActivityController<NavBrowser> app = Launch.start();
        try {
            NavBrowser activity = app.get();
            ViewGroup content = activity.findViewById(android.R.id.content);
            // The panel must be the first child of the platform content frame; the cast fails the
            // test if the launch put anything else there.
            WidgetPanel panel = (WidgetPanel) content.getChildAt(0);
            LayerScreen screen = (LayerScreen) DisplayController.instance.getCurrentDisplayable();
            assertSame(panel, screen.getLayoutView());
            assertSame(panel.contentLayer, screen.getParent());

            String data = activity.getStoragePath();
            // The storage path is the external files folder with a trailing slash, so the lines
            // below can build paths by plain concatenation, such as data + "settings.properties".
            assertEquals(activity.getExternalFilesDir(null).getAbsolutePath() + "/", data);
            assertTrue(AppMain.current.backlight instanceof app.core.b);
            assertNotNull(DeviceInfo.instance);
            assertEquals("file://" + data + "settings.properties", Settings.getInstance().getPath());
            AppLog.info("started for the test");
            // The file is read straight after logging, so the line must already be written to
            // navlog.txt in the storage folder by the time info returns.
            assertTrue(new String(Files.readAllBytes(new File(data, "navlog.txt").toPath()), StandardCharsets.UTF_8)
                    .contains("started for the test"));

            assertTrue(FileSystemRegistry.getDefaultRegistry() instanceof AndroidRootRegistry);
            assertEquals(data, FileSystemRegistry.findByType(FileSystemRegistry.getDefaultRegistry(), RootType.TYPE_INTERN).getPath());
        } finally {
            // Takes the lifecycle down in order even after a failed assertion, so the activity
            // does not carry over into the next test.
            app.pause().stop().destroy();
        }
    }
}
