/*
 * Tests the navigator's Layer tab (`OverlayListForm`) on a started app with test overlays
 * installed and a map open. Each overlay row holds a check box in cell 1 and a red X in cell 2,
 * and the form's last item is the apply button. Checking or unchecking a box renumbers the checked
 * rows in drawing order and writes the order to `MapRegistry` at once. A delete asks first, runs
 * in the background and then fills the list again.
 */
package map.overlay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.boundary.Location2;
import app.map2.MapRegistry;
import app.overlay.OverlayTest;
import app.poi.PoiTests;
import app.ui.Component;
import app.ui.DisplayController;
import app.ui.ListScreen;
import fendelor.apps.common.AppContext;
import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;
import fendelor.map.descriptor.TestMaps;
import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.ActionButton;
import shared.onyx.microedition.lcdui.RowItem;

/** The navigator's Layer tab: the overlays with numbered check boxes, their delete buttons and apply. */
@RunWith(AppRunner.class)
public class OverlayListFormTest {

    private ActivityController<NavBrowser> app;

    /**
     * The app is started first, then the test overlays are installed and a map is opened near
     * 47.25, 11.40.
     */
    @Before
    public void start() throws Exception {
        app = Launch.start();
        OverlayTest.install();
        PoiTests.openMap(new Location2(47.25, 11.40, 0));
    }

    @After
    public void stop() {
        // Ends the activity after each test, so the next `Launch.start` begins fresh.
        app.pause().stop().destroy();
    }

    /** Opens the navigator and its Layer tab. */
    private static OverlayListForm openLayerTab() throws Exception {
        AppContext.getInstance().getGui().showNavigator();
        PoiTests.settle();
        // The navigator shows its tabs as a list; position 1 is the Layer tab.
        ListView tabs = (ListView) ((ListScreen) DisplayController.instance.getCurrentDisplayable()).getContentView();
        tabs.performItemClick(tabs.getChildAt(1), 1, 1);
        // Settles again so the Layer tab is the current displayable before it is cast.
        PoiTests.settle();
        return (OverlayListForm) DisplayController.instance.getCurrentDisplayable();
    }

    private static CheckBox box(OverlayListForm form, int row) {
        // Cell 1 of an overlay row holds the check box; cell 2 holds the red X.
        return (CheckBox) ((RowItem) form.getItem(row)).cells[1].component.getView();
    }

    private static List<String> rows(OverlayListForm form) {
        List<String> rows = new ArrayList<>();
        // The loop stops one short of the item count because the last item is the apply button,
        // not an overlay.
        for (int i = 0; i < form.getItemCount() - 1; i++) {
            rows.add(box(form, i).getText().toString());
        }
        return rows;
    }

    @Test
    public void checkedOverlaysAreNumberedInDrawingOrderWhichTheRegistryTakesAndApplyKeeps() throws Exception {
        // The registry starts with only `huetten.gpx`, so the form opens with that row checked and
        // numbered [1].
        MapRegistry.getInstance().setOverlayFiles(new String[] { "huetten.gpx" }, false);
        OverlayListForm form = openLayerTab();
        assertEquals(List.of("@Wege", "[1] huetten.gpx"), rows(form));
        assertTrue(box(form, 1).isChecked());

        box(form, 0).setChecked(true);
        // The newly checked @Wege comes after huetten.gpx, so it gets [2], and the registry lists
        // its file `Wege.apemap` second.
        assertEquals(List.of("[2] @Wege", "[1] huetten.gpx"), rows(form));
        assertArrayEquals(new String[] { "huetten.gpx", "Wege.apemap" }, MapRegistry.getInstance().getOverlayFiles());
        box(form, 1).setChecked(false);
        // Unchecking huetten.gpx moves @Wege up to [1].
        assertEquals(List.of("[1] @Wege", "huetten.gpx"), rows(form));
        assertArrayEquals(new String[] { "Wege.apemap" }, MapRegistry.getInstance().getOverlayFiles());

        Component apply = form.getItem(form.getItemCount() - 1);
        assertEquals(StringTable.applyLabel, ((TextView) apply.getView()).getText().toString());
        ((TextView) apply.getView()).performClick();
        PoiTests.settle();
        // Opening the tab again after apply shows the same state, so the choice was kept.
        assertEquals(List.of("[1] @Wege", "huetten.gpx"), rows(openLayerTab()));
    }

    @Test
    public void theRedXAsksThenDeletesTheOverlayMapsFilesAndTheListIsFilledAgain() throws Exception {
        OverlayListForm form = openLayerTab();
        // The question is `deleteQuestion` with "@" replaced by the row name "@Wege"; one row
        // should be left after the delete.
        assertEquals(StringTable.deleteQuestion.replace("@", "@Wege"), deleteFirstRow(form, 1));
        // The overlay map's folder "wege" is removed from the maps folder.
        assertFalse(new File(TestMaps.mapsFolder(), "wege").exists());
        assertEquals(List.of("huetten.gpx"), rows(form));

        deleteFirstRow(form, 0);
        assertEquals(List.of(), rows(form));
    }

    /** Presses the first row's red X and Yes, waits for the list to hold rowsLeft rows; gives the question asked. */
    private static String deleteFirstRow(OverlayListForm form, int rowsLeft) throws Exception {
        ((TextView) ((RowItem) form.getItem(0)).cells[2].component.getView()).performClick();
        // Lets the red X's question dialog appear before it is read.
        ShadowLooper.idleMainLooper();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        String asked = org.robolectric.Shadows.shadowOf(question).getMessage().toString();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // At most 50 rounds, so a delete that never finishes ends the loop and the caller's
        // assertion fails instead of hanging.
        for (int i = 0; i < 50 && rows(form).size() > rowsLeft; i++) {
            PoiTests.settle(); // the delete runs in the background, then the list is filled again
        }
        return asked;
    }
}
