package account.manager;

import app.account.AccountClient;
import app.account.AccountManager;
import app.account.DefaultAccountClient;
import app.ui.MessageBox;

import lib.core.user.UserEntry;
import app.restaurant.core.AppLog;
import lib.core.util.Callback;
import app.restaurant.core.ItemList;
import app.restaurant.core.StringUtils;
import app.restaurant.core.Task;
import lib.core.util.TaskRunner;

import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.PreferenceStore;
import shared.onyx.web.ErrorFormatter;
import shared.onyx.web.UserCredentials;

import fendelor.authentication.dto.AccountSettings;
import fendelor.authentication.dto.AccountSettingsStore;
import fendelor.authentication.dto.AccountType;

/**
 * Keeps a single account whose settings live under the preference key of AccountType.DEFAULT; the
 * parsed settings are cached after the first load.
 */
public class AccountManagerImpl implements AccountManager {
	private AccountSettings settings;
	private PreferenceStore host;

	public AccountManagerImpl(PreferenceStore host) {
		this.host = host;
	}

	/**
	 * Only the DEFAULT account type has a client; any other type throws, so every network call
	 * below fails for such settings.
	 */
	private AccountClient createClient(AccountType type) {
		if (type != AccountType.DEFAULT)
			throw new RuntimeException("No client for '" + type.getName() + "'!");
		return new DefaultAccountClient();
	}

	@Override
	public AccountSettings getSettings() {
		// Returns the cached settings; saveSettings clears this cache so the next call reloads
		// from the preference store.
		if (settings != null)
			return settings;
		AccountType type = AccountType.DEFAULT;
		return settings = AccountSettingsStore.load(host.loadValue(type.getPrefKey()));
	}

	@Override
	public void addAccount(final AccountSettings account) {
		// Captured outside the task so complete() can name the user in the message even when
		// init() failed.
		final String userName = account.getCredentials().getUser();
		TaskRunner.execute(new Task() {
			@Override
			public void init() throws Exception {
				String userName = account.getCredentials().getUser();
				// An empty user name aborts registration before any client is created; the prompt
				// text ends up logged as the task error.
				if (StringUtils.isEmpty(userName))
					throw new RuntimeException(StringTable.enterEmailPrompt);
				AccountClient client = getClient(account);
				client.register(account.getCredentials().getUser());
			}

			@Override
			public void complete() {
				// complete() reports the result of init(): a message box on success, only a log
				// entry on failure.
				if (error == null)
					MessageBox.show(StringTable.informationTitle,
							StringUtils.fillPlaceholder(StringTable.newPasswordSent, userName));
				else
					AppLog.logError(ErrorFormatter.describe(error));
			}
		});
	}

	@Override
	public ItemList<UserEntry> getUserInfo() {
		ItemList<UserEntry> list = new ItemList<UserEntry>();
		// Any failure while loading settings is logged and yields an empty list, never an
		// exception.
		try {
			AccountSettings settings = getSettings();
			if (settings != null && settings.getCredentials() != null) {
				String user = settings.getCredentials().getUser();
				if (user != null)
					list.add(new UserEntry(user, user));
			}
		} catch (Exception e) {
			AppLog.logException("AccountManagerImpl.getUserInfo", e);
		}
		return list;
	}

	@Override
	public void saveSettings(AccountSettings settings, boolean force) throws Exception {
		// The cache is cleared first so that even if verification throws, the next getSettings()
		// reads the stored value again.
		this.settings = null;

		if (settings.canLogin()) {
			// Verification contacts the client only when the settings are not yet verified or when
			// forced; a thrown error leaves the stored value unchanged.
			if (!settings.isVerified() || force) {
				AccountClient client = createClient(settings.getType());
				client.verify(settings.getCredentials());
				settings.setVerified(true);
			}
		} else
			settings.setVerified(false);
		String data = AccountSettingsStore.save(settings);

		AccountType type = AccountType.DEFAULT;
		host.storeValue(type.getPrefKey(), data);
	}

	@Override
	public void removeAccount(final AccountSettings account, final Callback callback) {
		final String userName = account.getCredentials().getUser();
		Task task = new Task() {
			@Override
			public void init() throws Exception {
				AccountClient client = getClient(account);
				client.unregister(account.getCredentials().getUser());
			}

			@Override
			public void complete() {
				if (error == null) {
					// The callback runs before the message box and only on success.
					if (callback != null)
						callback.onDone();
					MessageBox.show(StringTable.informationTitle,
							StringUtils.fillPlaceholder(StringTable.accountCreated, userName));
				} else
					AppLog.logError(ErrorFormatter.describe(error));
			}
		};
		TaskRunner.execute(task);
	}

	@Override
	public void changePassword(final AccountSettings account, final String newPwd, final Callback callback) {
		Task task = new Task() {
			@Override
			public void init() throws Exception {
				AccountClient client = getClient(account);
				client.changePassword(account.getCredentials(), newPwd);
			}

			@Override
			public void complete() {
				if (error == null) {
					if (callback != null)
						callback.onDone();
					// The stored credentials take the new password only after the server call
					// succeeded; on failure the account keeps the old one.
					account.setCredentials(new UserCredentials(account.getCredentials().getUser(), newPwd));
					MessageBox.show(StringTable.informationTitle, StringTable.passwordChanged);
				} else
					AppLog.logError(ErrorFormatter.describe(error));
			}
		};
		TaskRunner.execute(task);
	}

	public AccountClient getClient(AccountSettings account) {
		return createClient(account.getType());
	}

	@Override
	public boolean isMultiUser() {
		return false;
	}

}
