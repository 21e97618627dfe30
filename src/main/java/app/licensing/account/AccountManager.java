package app.licensing.account;

import app.filesync.LoginData;
import app.licensing.LicenseApi;
import app.restaurant.core.AppLog;
import app.ui.DisplayController;
import app.ui3.AppMain;

import core.base.license.online.License;
import core.base.license.online.LicensesListener;

/**
 * The licences bought with the program's account: it is logged in when the account service has
 * verified the account's login, and its licences come from the licence server.
 */
public class AccountManager {
	/**
	 * One instance, made when the class loads; callers reach it through getInstance.
	 */
	private static final AccountManager instance = new AccountManager();

	public static AccountManager getInstance() {
		return instance;
	}

	public boolean isLoggedIn() {
		// A stored login counts as logged in; the account service is not asked again here.
		return LoginData.load() != null;
	}

	/** Whether the account's licences can be asked for: when it is logged in. */
	public boolean isReady() {
		return isLoggedIn();
	}

	/** The listener hears all the account's licences once they are fetched. */
	public void registerCallback(LicensesListener listener) {
		// Null keys ask for all of the account's licences, not for particular products.
		loadLicenses(null, listener);
	}

	/** Opens the account's dialog at the tab. */
	public void openAccount(int tab) {
		new AccountDialog().open();
	}

	/**
	 * Fetches the account's licences for the product keys in the background; the listener hears
	 * them on the UI thread, or null when the server could not be asked or refused.
	 */
	public void loadLicenses(final String[] keys, final LicensesListener listener) {
		AppMain.execute(new Runnable() {
			@Override
			public void run() {
				// Stays null when the fetch throws, including when no login is stored and login is
				// null.
				License[] licenses = null;
				try {
					LoginData login = LoginData.load();
					licenses = LicenseApi.instance.getLicenses(login.getUser(), login.getPassword(), keys);
				} catch (Exception e) {
					AppLog.warn("Licences of the account", e);
				}
				final License[] result = licenses;
				// The listener is called on the UI thread even on failure, so it must accept a
				// null array.
				DisplayController.instance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.onLicenses(result);
					}
				});
			}
		});
	}
}
