/*
 * Drives the store screens of the running activity under Robolectric. start launches the app,
 * installs locked test maps and stores the address of a local licence service under the licence
 * server key. Each test then opens a map, taps a painted button and follows the screens that
 * DisplayController reports. settle alternates between the app's executor, the Scheduler and the
 * main looper, so work started by a tap has finished before anything is checked. Dialog texts come
 * from the latest AlertDialog, and stop settles once more before destroying the activity and
 * stopping the service.
 */
package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import app.core.Settings;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import core.base.license.LicenseInfo;
import core.base.util.LicenseFilter;
import app.licensing.LicenseApi;
import app.map2.MapConstants;
import app.map2.MapLayer;
import app.map2.MapSnapshot;
import app.restaurant.core.ExecutionMode;
import app.restaurant.core.Scheduler;
import app.ui.CanvasGraphics;
import app.ui.DisplayController;
import app.ui.DialogPanel;
import app.ui.WidgetView;
import app.ui3.AppMain;
import fendelor.apps.common.AppContext;
import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;
import fendelor.map.descriptor.MapGroup;
import fendelor.map.descriptor.TestMaps;
import service.license.LicenseService;
import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.ListItem;

import static org.robolectric.Shadows.shadowOf;

/**
 * The store on the running program: the unlock panel of a locked map, the product list it opens,
 * the list's menu and product details with their purchase, and the licence data the list asks for.
 */
@RunWith(AppRunner.class)
public class StoreTest {

    private ActivityController<NavBrowser> app;
    /**
     * The program's map GUI as a MapLayer, painted into a throwaway canvas to find a button and
     * then tapped.
     */
    private MapLayer controls;

    @Before
    public void start() throws Exception {
        app = Launch.start();
        TestMaps.installLocked();
        MapGroup.getMaps(5);
        // LicenseService.start returns what is stored under the server key, so the program's
        // licence requests go to that service. The tests read back the requests it received.
        Settings.getInstance().putString(LicenseApi.SERVER_KEY, LicenseService.start());
        controls = (MapLayer) AppContext.getInstance().getGui();
    }

    @After
    public void stop() throws Exception {
        // Lets queued work finish before the activity is destroyed.
        settle();
        app.pause().stop().destroy();
        LicenseService.stop();
    }

    /** Lets the background work and then the UI thread's queue run out. */
    private static void settle() throws Exception {
        // Runs three rounds because work on one side can queue more work on another. Each round
        // waits up to ten seconds for a marker on both AppMain.execute and the Scheduler, then
        // runs the main looper.
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(2);
            AppMain.execute(done::countDown);
            Scheduler.schedule(done::countDown, ExecutionMode.DEFAULT);
            assertTrue(done.await(10, TimeUnit.SECONDS));
            ShadowLooper.idleMainLooper();
        }
    }

    /** Opens the atlas as the map list does and taps the button of the map screen that shows the label. */
    private void openAndTap(String atlas, String label) throws Exception {
        AppContext.getInstance().openMap(MapGroup.findByMapName(atlas).asDescriptor(), new MapSnapshot(), MapConstants.MapType.MAP_TYPE_2D);
        settle();
        int[] at = { -1, -1 };
        // The 10 by 10 bitmap only serves to learn where the label is drawn: the drawString
        // override records x and y + 2. If the label is never drawn, at stays at -1,-1, and the
        // assertion, named after the label, still expects tap to return true.
        controls.paint(new CanvasGraphics(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)), 10, 10) {
            @Override
            public void drawString(String text, int x, int y, int anchor) {
                if (text.equals(label)) {
                    at[0] = x;
                    at[1] = y + 2;
                }
            }
        });
        assertTrue(label, controls.tap(at[0], at[1]));
    }

    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Joins the newest dialog's title and message as "title: message", the form the assertions
        // compare against.
        return shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
    }

    @Test
    public void theUnlockPanelOfALockedMapOpensTheProductsAndInDemoModeTellsTheDemoTimeFirst() throws Exception {
        // On the locked map the unlock button leads straight to the product list. On the trial
        // map, Info first shows a question, and OK on it opens the list.
        openAndTap("Locked", StringTable.unlockLabel);
        assertTrue(DisplayController.instance.getCurrentDisplayable() instanceof ProductListScreen);

        openAndTap("Trial", "Info");
        assertTrue(DisplayController.instance.getCurrentDisplayable() instanceof DialogPanel);
        // "0min 0#sec" only matches when the two-digit seconds start with 0, that is, when fewer
        // than ten seconds have passed.
        assertEquals(StringTable.questionLabel + ": @Trial\n\n" + StringTable.demoModeNotice + "\n"
                + StringTable.demoRemainingLabel + ": 0min 0#sec\n\n" + StringTable.unlockNowQuestion,
                message().replaceAll("\\dsec", "#sec")); // the seconds the demo has run
        ok();
        assertTrue(DisplayController.instance.getCurrentDisplayable() instanceof ProductListScreen);
    }

    /** The rows of the list: name, "*" for an icon, and the text below it. */
    private static List<String> rows(ProductListScreen list) {
        List<String> rows = new ArrayList<>();
        // Each row's ListItem tag supplies the label, action and text. The " *" marker follows
        // from a non-null action, so header rows, which have none, show without it.
        for (int i = 0; i < ((ListView) list.getContentView()).getCount(); i++) {
            ListItem row = list.getItemTag(i);
            rows.add(row.label + (row.action != null ? " *" : "") + " | " + row.text);
        }
        return rows;
    }

    @Test
    public void theProductListShowsAtOnceThenTheProductsForTheMapInTheAreaOfThePositionFirst() throws Exception {
        Location innsbruck = new Location(LocationManager.GPS_PROVIDER);
        innsbruck.setLatitude(47.25);
        innsbruck.setLongitude(11.40);
        // The GPS fix is set before the list opens, so the position is known when the products are
        // grouped.
        AppContext.getInstance().getGps().onLocationChanged(innsbruck);
        openAndTap("Locked", StringTable.unlockLabel);
        ProductListScreen list = (ProductListScreen) DisplayController.instance.getCurrentDisplayable();
        // The list dialog shows before any product arrives: the second child of the custom title
        // shows the loading text, and the list is empty until settle.
        assertTrue(((AlertDialog) list.getView()).isShowing());
        View ticker = ((ViewGroup) shadowOf((AlertDialog) list.getView()).getCustomTitleView()).getChildAt(1);
        assertEquals(StringTable.loadingProductInfo, ((TextView) ticker).getText().toString());
        assertEquals(View.VISIBLE, ticker.getVisibility());
        assertEquals(0, rows(list).size());

        settle();
        // Once loading ends, the ticker is hidden and the rows form two headed groups. Header rows
        // have empty text and no action.
        assertEquals(View.GONE, ticker.getVisibility());
        assertEquals(List.of(StringTable.MATCHING_PRODUCTS + " | ",
                "Kompass Österreich * | Kompass Wanderkarte von Österreich",
                StringTable.OTHER_PRODUCTS + " | ",
                "Kompass Nord-Italien * | Kompass Wanderkarte von Nord-Italien", // P10, but out of its area
                "TrailGuide Pro * | Offline Karten mit Vorladen, alle Zoomstufen, 3D",
                "TrailGuide Tourenservice * | mehr als 70.000 Touren ",
                "Kompass Komplett * | Kompass Wanderkarte von Deutschland, Österreich, Nord-Italien",
                "Kompass Deutschland * | Kompass Wanderkarte von Deutschland",
                StringTable.swissMapNorthWest + " * | " + StringTable.hikingSwissNorthWest,
                StringTable.swissMapNorthEast + " * | " + StringTable.hikingSwissNorthEast,
                StringTable.swissMapSouthEast + " * | " + StringTable.hikingSwissSouthEast,
                StringTable.swissMapSouthWest + " * | " + StringTable.hikingSwissSouthWest,
                StringTable.austrianMap + " * | " + StringTable.hikingAustria,
                StringTable.corsicaMap + " * | " + StringTable.hikingMapCorsica,
                StringTable.tuscanyMap + " * | " + StringTable.hikingMapTuscany,
                StringTable.madeiraMap + " * | " + StringTable.hikingMapMadeira), rows(list));

        // a product that has licence data already is left out
        Product licensed = new Product("KOMPASS_AUSTRIA", "P09", "Kompass Österreich", "", "", null, null);
        licensed.licenseInfo = new LicenseInfo(1, "KOMPASS_AUSTRIA", 0, 1);
        assertEquals(2, ProductCatalog.filterProducts(new Product[] { licensed }, new LicenseFilter[] {
                new LicenseFilter("P09".getBytes()) }, null, false).length);
    }

    /** The first text view under the root that shows the text. */
    private static TextView find(View root, String text) {
        // Searches depth first, testing the view itself before its children, and returns null when
        // nothing matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        // The instanceof check in the loop condition stops the search from descending into views
        // that are not groups.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The user taps what shows the text on the screen, and the work it starts runs out. */
    private static void tap(WidgetView screen, String text) throws Exception {
        // If no view shows the text, find returns null, and performClick then throws
        // NullPointerException, which fails the test.
        find((View) screen.getView(), text).performClick();
        settle();
    }

    /** The user presses OK on the message shown last. */
    private static void ok() {
        // Idling the looper lets the click's handlers run before the test goes on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The user chooses the command from the menu of the current form. */
    private static void choose(WidgetView form, String command) throws Exception {
        // Opens the form's menu by tapping its label, then clicks the command by its index among
        // the dialog's items.
        tap(form, StringTable.menuLabel);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(Arrays.asList(shadowOf(menu).getItems()).indexOf(command));
        settle();
    }

    @Test
    public void theListsMenuAndAProductsDetailsWhoseBuyingAsksThePaymentServiceAndUnlocksNothing() throws Exception {
        openAndTap("Locked", StringTable.unlockLabel);
        settle();
        ProductListScreen list = (ProductListScreen) DisplayController.instance.getCurrentDisplayable();
        AlertDialog menu = (AlertDialog) list.getView();
        // On the list dialog, the positive button enters a licence and the negative button goes
        // back.
        assertEquals(StringTable.enterLicenseLabel, menu.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.GONE, menu.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility()); // no restore: not logged in, no track
        assertEquals(StringTable.backLabel, menu.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        // a row's details: the price the payment service gives (the stand-in knows none), and buying
        ListView rows = (ListView) list.getContentView();
        // Clicks the row at position 1 with id 1, using a view made by the list's own adapter.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        settle();
        ProductDetailsScreen details = (ProductDetailsScreen) DisplayController.instance.getCurrentDisplayable();
        assertTrue(find((View) details.getView(), StringTable.priceNotDownloaded) != null);
        tap(details, StringTable.buyLabel);
        // With no purchase queued, buying fails with the reply "Not paid". After setNextPurchase,
        // the same tap succeeds and the log shows token t7 being consumed.
        assertEquals(StringTable.paymentFailed + ": Not paid", message());
        ok();
        BillingClient.setNextPurchase(new Purchase("{\"orderId\":\"GPA.7\",\"productIds\":[\"kompass_austria\"],\"purchaseToken\":\"t7\"}", ""));
        ShadowLog.clear();
        tap(details, StringTable.buyLabel);
        assertEquals("Kompass Österreich: " + StringTable.completedSuccessfully, message());
        assertTrue(ShadowLog.getLogsForTag("navBrowser").stream().anyMatch(l -> l.msg.equals("Consuming succeeded t7")));
        // Even after the purchase succeeds, the locked map stays blocked.
        assertTrue(MapGroup.findByMapName("Locked").isBlocked(null));

        // back to the list, and its licence entry: the licence server refuses the number
        ok();
        choose(details, StringTable.backLabel);
        assertSame(list, DisplayController.instance.getCurrentDisplayable());
        // The list's positive button opens the licence form, whose input field is found by its
        // empty text.
        menu.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        WidgetView form = DisplayController.instance.getCurrentDisplayable();
        ((EditText) find((View) form.getView(), "")).setText("4711");
        // The number goes to the licence service as a request. The service refuses it, and the
        // dialog puts the fetch error label and the reply on separate lines.
        tap(form, StringTable.okLabel);
        assertEquals(StringTable.licenseLabel + ": " + StringTable.licenseFetchError + "\nLicence refused", message());
        assertTrue(LicenseService.getRequests().contains("op=request&number=4711"));
        ok();
        choose(form, StringTable.backLabel);
        assertSame(list, DisplayController.instance.getCurrentDisplayable());
        // The negative button leaves the store and returns to the map canvas.
        menu.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertSame(AppMain.current.canvas, DisplayController.instance.getCurrentDisplayable());
    }

    @Test
    public void theListAsksTheLicenceServerForTheLicenceDataAndStillShowsWhenItRefuses() throws Exception {
        ShadowLog.clear();
        openAndTap("Locked", StringTable.unlockLabel);
        settle();
        // Opening the list makes exactly one request, a search with an empty id list. Its refusal
        // is logged, yet the list still shows all 16 rows: two headers and fourteen products, as
        // in the ordered list above.
        assertEquals(List.of("op=search&ids="), LicenseService.getRequests());
        assertTrue(ShadowLog.getLogsForTag("navBrowser").stream()
                .anyMatch(l -> l.msg.startsWith("getLicenseInfo for products failed! 'Licence refused'")));
        assertEquals(16, rows((ProductListScreen) DisplayController.instance.getCurrentDisplayable()).size());
    }
}
