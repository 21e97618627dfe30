/*
 * Tests DialogPanel on a launched program. It covers how panel buttons map onto an AlertDialog's
 * slots and the callback that reports the clicked item. It also covers timed dismissal that hands
 * the screen back, and building a panel on a worker thread. A custom Activity shadow, registered
 * through Config, makes removeDialog dismiss a managed dialog before forgetting it. show() builds
 * an info panel with the given buttons, logs the callback labels in clicks and shows it over the
 * main screen. click() presses one dialog button and runs the main looper.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppRunner.class)
@Config(shadows = DialogPanelTest.RemoveDialogDismisses.class)
public class DialogPanelTest {

    /**
     * Activity.removeDialog as Android has it: the managed dialog is dismissed, then forgotten
     * (Robolectric's shadow only forgets it).
     */
    @Implements(Activity.class)
    public static class RemoveDialogDismisses extends ShadowActivity {
        @Implementation
        @Override
        protected void removeDialog(int id) {
            // The dialog is looked up before super.removeDialog, which makes the shadow forget it.
            Dialog dialog = getDialogById(id);
            if (dialog != null) {
                dialog.dismiss();
            }
            super.removeDialog(id);
        }
    }

    private ActivityController<NavBrowser> app;
    /**
     * The displayable shown after launch; each panel is shown over it and it is expected back
     * after a dismissal.
     */
    private WidgetView screen;
    /**
     * Labels reported by the panel callback, or "another view" when a callback names a different
     * view.
     */
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void startApp() {
        app = Launch.start();
        screen = DisplayController.instance.getCurrentDisplayable();
    }

    @After
    public void stopApp() {
        app.pause().stop().destroy();
    }

    /** A panel over the main screen, shown as the program shows a message (DeviceInfo.showTextDialog). */
    private DialogPanel show(Item... buttons) {
        DialogPanel panel = new DialogPanel("Titel", "Nachricht", null, Condition.INFO);
        for (Item b : buttons) {
            panel.addButton(b);
        }
        panel.setCallback((item, view) -> clicks.add(view == panel ? item.getLabel() : "another view"));
        DisplayController.instance.showDisplayable2(panel, screen);
        // Idling the main looper lets the posted show run, so the AlertDialog exists before
        // getView is used.
        ShadowLooper.idleMainLooper();
        return panel;
    }

    private void click(DialogPanel panel, int which) {
        ((AlertDialog) panel.getView()).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void messageWithThreeButtonsCallsBackWithTheClickedOne() {
        // Four items, but the asserts check three slots: the first item is positive, the second
        // negative and the third neutral.
        DialogPanel panel = show(new Item("Ja", 4, 1), new Item("Nein", 3, 2), new Item("Später", 1, 3),
                new Item("Vierter", 1, 4));
        AlertDialog dialog = (AlertDialog) panel.getView();
        assertTrue(dialog.isShowing());
        assertSame(panel, DisplayController.instance.getCurrentDisplayable());
        assertEquals("Ja", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Nein", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Später", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

        click(panel, DialogInterface.BUTTON_NEUTRAL);
        // Clicking reports the item's label and closes the dialog.
        assertEquals(List.of("Später"), clicks);
        assertFalse(dialog.isShowing());

        // The second panel logs into the same list; its negative slot holds its second item.
        DialogPanel second = show(new Item("Ja", 4, 1), new Item("Nein", 3, 2));
        click(second, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("Später", "Nein"), clicks);
    }

    @Test
    public void timedMessageHandsTheScreenBackUnlessAnExitButtonWasChosen() throws Exception {
        // scheduleDismiss closes the message after the delay and shows the screen under it again
        DialogPanel timed = show();
        // A 50 ms delay; the loop waits up to 100 rounds of 20 ms, idling the looper each round so
        // the posted dismissal can run.
        timed.scheduleDismiss(50);
        AlertDialog dialog = (AlertDialog) timed.getView();
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(dialog.isShowing());
        assertSame(screen, DisplayController.instance.getCurrentDisplayable());
        // MIDlet.dialog is cleared once the timed message is gone.
        assertNull(MIDlet.dialog);

        // a plain button on a timed message hands the screen back too
        DialogPanel ok = show(new Item("OK", 4, 1));
        ok.scheduleDismiss(0);
        click(ok, DialogInterface.BUTTON_POSITIVE);
        assertSame(screen, DisplayController.instance.getCurrentDisplayable());

        // an exit button (type 7) confirms the message: the screen is not brought back
        DialogPanel exit = show(new Item("Abbrechen", 3, 1), new Item("Beenden", 7, 2));
        // The negative slot holds the second item, "Beenden", which is of the exit type.
        exit.scheduleDismiss(0);
        click(exit, DialogInterface.BUTTON_NEGATIVE);
        // The list holds only the clicked labels, since the first timed message had no buttons to
        // click.
        assertEquals(List.of("OK", "Beenden"), clicks);
        assertFalse(((AlertDialog) exit.getView()).isShowing());
        assertSame(exit, DisplayController.instance.getCurrentDisplayable());

        // a timed message replaced by another before its delay leaves the new one on screen
        DialogPanel first = show();
        // A long delay keeps the dismissal from firing during the test, so the next panel must
        // become current and show on its own.
        first.scheduleDismiss(60000);
        DialogPanel next = show(new Item("OK", 4, 1));
        assertSame(next, DisplayController.instance.getCurrentDisplayable());
        assertTrue(((AlertDialog) next.getView()).isShowing());
    }

    @Test
    public void messageFromAWorkerThreadIsBuiltAndShownOnTheUiThread() throws Exception {
        DialogPanel[] built = new DialogPanel[1];
        // The panel is built and shown off the main thread; showing it must reach the UI thread.
        Thread worker = new Thread(() -> {
            DialogPanel panel = new DialogPanel("Titel", "Download fertig", null, Condition.INFO);
            panel.addButton(new Item("OK", 4, 1));
            DisplayController.instance.showDisplayable2(panel, screen);
            built[0] = panel;
        });
        worker.start();
        // Idles the main looper while the worker runs, so a step the worker waits on can finish; a
        // last idle after the worker ends runs whatever it posted last.
        while (worker.isAlive()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) built[0].getView();
        assertTrue(dialog.isShowing());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }
}
