/*
 * Checks AccountSettingsStore's conversion of AccountSettings to and from JSON. It covers the
 * current form's exact text and round trip, the migration of the older provider map, the results
 * for null, empty, broken or password-less input, and values of the wrong JSON type. describe()
 * flattens the compared fields into one string, so one assertEquals covers them all.
 */
package fendelor.authentication.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fendelor.apps.navBrowser.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import shared.onyx.web.UserCredentials;

@RunWith(AppRunner.class)
public class AccountSettingsStoreTest {

    private static String describe(AccountSettings s) {
        return s.getEmail() + "/" + s.getPassword() + " verified=" + s.isVerified() + " sync="
                + s.getSynchronzeTracks() + " log=" + s.getExtendedLogging();
    }

    @Test
    public void currentFormSavesWithoutTheTypeAndReadsBackTheSame() throws Exception {
        AccountSettings settings = new AccountSettings();
        settings.setCredentials(new UserCredentials("anna@example.org", "geheim"));
        settings.setVerified(true);
        settings.setSynchronzeTracks(false);
        settings.setExtendedLogging(true);
        // The expected text fixes the key order and shows that the account type is not written.
        String json = AccountSettingsStore.save(settings);
        assertEquals("{\"verified\":true,\"credentials\":{\"user\":\"anna@example.org\",\"password\":\"geheim\"},"
                + "\"synchronzeTracks\":false,\"extendedLogging\":true}", json);

        AccountSettings read = AccountSettingsStore.load(json);
        assertEquals(describe(settings), describe(read));
        // With no type in the JSON the reader gives AccountType.DEFAULT, and saving the read
        // object reproduces the same text.
        assertSame(AccountType.DEFAULT, read.getType());
        assertEquals(json, AccountSettingsStore.save(read));
    }

    @Test
    public void legacyFormIsMigratedVerifiedAndReadsBackAfterSaving() throws Exception {
        // The legacy form maps one email to its password under "provider"; it reads as verified
        // credentials with sync on and extended logging off.
        AccountSettings read = AccountSettingsStore.load("{\"provider\": {\"anna@example.org\": \"x9Fk2\"}}");
        assertEquals("anna@example.org/x9Fk2 verified=true sync=true log=false", describe(read));
        assertTrue(read.canLogin());

        String json = AccountSettingsStore.save(read);
        assertEquals(describe(read), describe(AccountSettingsStore.load(json)));
    }

    @Test
    public void emptyBrokenOrPasswordlessInputGivesUnverifiedSettings() throws Exception {
        // For the null entry the assertion's message is null as well. The last entry is the legacy
        // form with an empty password, which yields no credentials at all.
        for (String value : new String[] {null, "", "kein json", "{\"provider\": {\"anna@example.org\": \"\"}}"}) {
            AccountSettings read = AccountSettingsStore.load(value);
            assertNull(value, read.getCredentials());
            assertFalse(read.isVerified());
        }
        // stored without a password: the fallback to the legacy form must not make it verified
        AccountSettings noPassword = new AccountSettings();
        noPassword.setCredentials(new UserCredentials("anna@example.org", ""));
        assertFalse(AccountSettingsStore.load(AccountSettingsStore.save(noPassword)).isVerified());
        // stored without credentials: the flags stay as saved
        AccountSettings noAccount = new AccountSettings();
        noAccount.setSynchronzeTracks(false);
        noAccount.setExtendedLogging(true);
        // With no credentials, both email and password describe as empty, and the two flags come
        // back as saved.
        assertEquals("/ verified=false sync=false log=true", describe(AccountSettingsStore.load(AccountSettingsStore.save(noAccount))));
    }

    @Test
    public void aValueOfTheWrongTypeKeepsItsDefaultAndTheRestIsRead() {
        // The object under verified and the string under synchronzeTracks are not booleans; both
        // read back false, while the credentials beside them are still taken.
        AccountSettings read = AccountSettingsStore.load("{\"verified\":{\"a\":1},\"synchronzeTracks\":\"nein\","
                + "\"credentials\":{\"user\":\"anna@example.org\",\"password\":\"geheim\"}}");
        assertEquals("anna@example.org/geheim verified=false sync=false log=false", describe(read));
    }
}
