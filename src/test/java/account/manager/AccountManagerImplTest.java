/*
 * Drives AccountManagerImpl against a local account service inside the launched app. Each test
 * points the account server setting at what AccountService.start() returns, registers one user
 * with a known password, and builds a fresh manager on the shared Settings; afterwards the service
 * is stopped and the activity torn down. Saving is checked for when it asks the service. Adding,
 * changing and removing accounts finish in the background and report through a dialog, which
 * message() waits for and reads.
 */
package account.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import app.account.DefaultAccountClient;
import app.core.Settings;
import app.restaurant.core.ExecutionMode;
import app.restaurant.core.Scheduler;
import app.ui.DialogPanel;
import app.ui.DisplayController;

import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;
import fendelor.authentication.dto.AccountSettings;
import fendelor.authentication.dto.AccountType;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import service.account.AccountService;
import shared.onyx.web.UserCredentials;
import shared.onyx.web.WebException;

@RunWith(AppRunner.class)
public class AccountManagerImplTest {

    private static final String ANNA = "anna@example.org";

    private ActivityController<NavBrowser> app;
    private AccountManagerImpl manager;
    /**
     * Counts callback runs over a whole test, so a call that must not fire shows as the count
     * staying put.
     */
    private final AtomicInteger done = new AtomicInteger();

    @Before
    public void start() throws Exception {
        app = Launch.start();
        Settings.getInstance().putString(DefaultAccountClient.SERVER_KEY, AccountService.start());
        Settings.getInstance().putString(AccountType.DEFAULT.getPrefKey(), "");
        AccountService.addUser(ANNA, "geheim");
        manager = new AccountManagerImpl(Settings.getInstance());
    }

    @After
    public void end() {
        AccountService.stop();
        app.pause().stop().destroy();
    }

    /**
     * Sets credentials only; the verified flag and other fields stay as a new AccountSettings has
     * them.
     */
    private static AccountSettings account(String password) {
        AccountSettings settings = new AccountSettings();
        settings.setCredentials(new UserCredentials(ANNA, password));
        return settings;
    }

    /** Waits for the background step of the tasks started so far, runs the UI queue and returns the message shown. */
    private static String message() throws InterruptedException {
        // The latch is opened by a task given to the same Scheduler, and more than 5 seconds fails
        // the test. Idling the main looper then runs the UI steps that were posted. A current
        // display that is not a DialogPanel gives null.
        CountDownLatch after = new CountDownLatch(1);
        Scheduler.schedule(after::countDown, ExecutionMode.DEFAULT);
        assertTrue(after.await(5, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
        Object shown = DisplayController.instance.getCurrentDisplayable();
        return shown instanceof DialogPanel
                ? shadowOf((AlertDialog) ((DialogPanel) shown).getView()).getMessage().toString() : null;
    }

    @Test
    public void savedSettingsAreVerifiedAndKeptAcrossARestartAWrongPasswordIsNot() throws Exception {
        AccountSettings settings = account("geheim");
        // The settings are new and so unverified; with the right password the service is asked and
        // the object itself ends up verified.
        manager.saveSettings(settings, false);
        assertTrue(settings.isVerified());
        // Reloading Settings from its file and building new managers shows that the email, the
        // verified flag and the user info were written out.
        Settings.load(Settings.getInstance().getPath());
        AccountSettings read = new AccountManagerImpl(Settings.getInstance()).getSettings();
        assertEquals(ANNA + " verified", read.getEmail() + (read.isVerified() ? " verified" : ""));
        assertEquals(ANNA, new AccountManagerImpl(Settings.getInstance()).getUserInfo().get(0).id);

        AccountSettings wrong = account("falsch");
        try {
            // The service refuses the wrong password with a WebException. The object stays
            // unverified, and the stored password is still the one saved before.
            manager.saveSettings(wrong, false);
            fail();
        } catch (WebException e) {
            assertEquals("Wrong user or password", e.getErrorText());
        }
        assertFalse(wrong.isVerified());
        assertEquals("geheim", manager.getSettings().getPassword());
    }

    @Test
    public void onlyUnverifiedOrForcedSettingsAskTheServiceAndNoPasswordUnverifies() throws Exception {
        AccountSettings settings = account("falsch");
        settings.setVerified(true);
        // Already marked verified and not forced, the wrong password is stored as verified;
        // forcing the same settings reaches the service and throws.
        manager.saveSettings(settings, false);
        assertTrue(manager.getSettings().isVerified());
        try {
            manager.saveSettings(settings, true);
            fail();
        } catch (WebException expected) {
        }

        AccountSettings noPassword = account("");
        noPassword.setVerified(true);
        // An empty password is saved without an exception even when forced, and it turns verified
        // off.
        manager.saveSettings(noPassword, true);
        assertFalse(manager.getSettings().isVerified());

        // The manager, already built, picks up the emptied server setting on the next save.
        Settings.getInstance().putString(DefaultAccountClient.SERVER_KEY, "");
        try {
            manager.saveSettings(account("geheim"), false);
            fail();
        } catch (WebException e) {
            assertTrue(e.getErrorText().startsWith("No account service set"));
        }
    }

    @Test
    public void addingAnAccountTellsThatANewPasswordWasSentAnEmptyEmailShowsNothing() throws Exception {
        AccountSettings noEmail = new AccountSettings();
        noEmail.setCredentials(new UserCredentials("", ""));
        // A blank email shows no dialog; message() still drains the queue before the next call.
        manager.addAccount(noEmail);
        assertNull(message());

        manager.addAccount(account(""));
        assertEquals("Ein neues passwort wurde an deine Email '" + ANNA + "' geschickt.", message());
    }

    @Test
    public void changingThePasswordNeedsTheOldOneAndTakesTheNewOne() throws Exception {
        AccountSettings wrong = account("falsch");
        // With a wrong old password there is no dialog, the callback does not run and the settings
        // keep their password.
        manager.changePassword(wrong, "neu", done::incrementAndGet);
        assertNull(message());
        assertEquals(0, done.get());
        assertEquals("falsch", wrong.getPassword());

        AccountSettings settings = account("geheim");
        String[] seen = new String[1];
        // The callback copies the password as it runs, which shows the settings object was updated
        // before the callback was called.
        manager.changePassword(settings, "neu", () -> {
            seen[0] = settings.getPassword();
            done.incrementAndGet();
        });
        assertEquals("Passwort geändert.", message());
        assertEquals(1, done.get());
        assertEquals("neu", seen[0]); // the callback already sees the new password
        assertEquals("neu", settings.getPassword());
        // Forced verification against the service succeeds only if the service took the new
        // password.
        manager.saveSettings(settings, true);
        assertTrue(settings.isVerified());
    }

    @Test
    public void removingTheAccountUnregistersItAndSaysSo() throws Exception {
        manager.removeAccount(account("geheim"), done::incrementAndGet);
        assertEquals("Dein Konto '" + ANNA + "' wurde gelöscht.", message());
        assertEquals(1, done.get());
        assertFalse(AccountService.hasUser(ANNA));

        // Removing the now unknown user again must not run the callback, so the count stays at 1;
        // message() here only waits for the attempt to end.
        manager.removeAccount(account("geheim"), done::incrementAndGet);
        message();
        assertEquals(1, done.get());
    }
}
