/*
 * Checks that FileDialog entries appear only after the UI queue runs, and that a clicked row maps
 * back to the data object given to addItem. A label comes from the item source's getTitle when a
 * source is given and is the plain name otherwise.
 */
package app.ui3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;

import app.ui.DisplayController;
import app.ui.Item;

import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppRunner.class)
public class FileDialogTest {

    @Test
    public void entriesAddedLaterMapTheChosenRowBackToTheCallersData() {
        ActivityController<NavBrowser> app = Launch.start();
        final FileDialog dialog = new FileDialog("Karten", 0x13);
        final List<Object> chosen = new ArrayList<>();
        // On each click the listener stores the data of the selected row, so the list keeps the
        // clicks in order.
        dialog.setListener((item, view) -> chosen.add(dialog.getItem(dialog.getSelectedIndex())));
        File alps = new File("/sdcard/navbr/alpen.map"), harz = new File("/sdcard/navbr/harz.map");
        dialog.addItem("alpen.map", null, alps, false, null, null);
        dialog.addItem("harz.map", null, harz, true, new DialogItemSource() {
            @Override public String getTitle(String name) { return "Harz"; }
            @Override public String getSubtitle(String name) { return name; }
        }, new Item[] { new Item("Löschen", 8, 1) });
        assertNull(dialog.getItem(0)); // not yet: the entries come on the UI queue

        DisplayController.instance.setWidgetMode(2);
        // The entries queued by addItem reach the list once the dialog is current and the main
        // looper has run.
        DisplayController.instance.setCurrent2(dialog);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("alpen.map", "Harz"), Arrays.asList(dialog.getLabel(0), dialog.getLabel(1)));
        ListView list = (ListView) dialog.getContentView();
        // Row 1 is clicked before row 0, so the expected order harz, alps shows that the data
        // follows the clicked row, not the order of adding.
        list.performItemClick(list.getChildAt(1), 1, 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(harz, alps), chosen);
        app.pause().stop().destroy();
    }
}
