/*
 * Launches the app and checks that an AppPayment is ready but unsupported and that a purchase
 * yields no successful result. It then checks that activity results reach the listener for their
 * request code only once, and that after a relaunch the same payment object is ready and logs
 * "Connected".
 */
package app.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.payment.core.PaymentResults;
import app.payment.core.PurchaseRequest;

import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppRunner.class)
public class AppPaymentTest {

    @Test
    public void billingComesWithTheActivityAnswersUnpaidAndConnectsAgainAfterARelaunch() {
        ActivityController<NavBrowser> app = Launch.start();
        AppPayment payment = new AppPayment();
        assertTrue(payment.isReady());
        assertFalse(payment.isSupported());
        List<PaymentResults> results = new ArrayList<>();
        payment.purchase(new PurchaseRequest("pro", results::add));
        ShadowLooper.idleMainLooper();
        // noneMatch also passes when no result arrived at all.
        assertTrue(results.stream().noneMatch(r -> r.success));

        // activity results pass the one listener for their request code, then the payment
        List<Integer> received = new ArrayList<>();
        MIDlet.setActivityResultListener(7, (code, result, data) -> received.add(result));
        Intent pick = new Intent(Intent.ACTION_PICK);
        // Two round trips with request code 7, yet received ends with one entry: the listener gets
        // only the first result.
        for (int i = 0; i < 2; i++) {
            app.get().startActivityForResult(pick, 7);
            shadowOf(app.get()).receiveResult(pick, Activity.RESULT_OK, null);
        }
        assertEquals(List.of(Activity.RESULT_OK), received);

        app.pause().stop().destroy();
        app = Launch.start();
        // Cleared after the relaunch, so the "Connected" entry checked below is logged from then
        // on.
        ShadowLog.clear();
        assertTrue(payment.isReady());
        assertTrue(ShadowLog.getLogsForTag("navBrowser").stream().anyMatch(l -> l.msg.equals("Connected")));
        app.pause().stop().destroy();
    }
}
