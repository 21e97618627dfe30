/*
 * Keeps one account whose settings are stored as a serialized string in the key-value store under
 * the DEFAULT type's preference key. getSettings loads them lazily and caches them in a field, and
 * saveSettings clears that cache before verifying and writing, so the next read reloads from the
 * store. Registering, removing and changing a password each run as a Task on the TaskRunner: init
 * makes the client call and complete either shows a dialog and runs any callback, or logs the
 * error. Only the DEFAULT account type gets a client, and multi-user mode is reported as off.
 */
package account.manager;

import app.account.AccountClient;
import app.account.AccountManager;
import app.account.DefaultAccountClient;
import app.account.DeviceInfo;

import lib.core.user.UserEntry;
import app.restaurant.core.AppLog;
import app.restaurant.core.DoneCallback;
import app.restaurant.core.ItemList;
import app.restaurant.core.StringUtils;
import app.restaurant.core.Task;
import app.restaurant.core.TaskRunner;

import shared.onyx.lang.StringTable;
import app.restaurant.core.KeyValueStore;
import shared.onyx.web.UserCredentials;

import fendelor.authentication.dto.AccountSettings;
import fendelor.authentication.dto.AccountSettingsStore;
import fendelor.authentication.dto.AccountType;

public class AccountManagerImpl implements AccountManager {
	private AccountSettings settings;
	private KeyValueStore host;

	public AccountManagerImpl(KeyValueStore host) {
		this.host = host;
	}

	/**
	 * AccountType.DEFAULT is the only type that maps to a client; any other type fails at once
	 * with a RuntimeException naming the type, before any client call is made.
	 */
	private AccountClient createClient(AccountType type) {
		if (type != AccountType.DEFAULT)
			throw new RuntimeException("No client for '" + type.getName() + "'!");
		return new DefaultAccountClient();
	}

	@Override
	public AccountSettings getSettings() {
		// The cached settings are returned as they are, so the store is read only on the first
		// call or after saveSettings has cleared the cache.
		if (settings != null)
			return settings;
		AccountType type = AccountType.DEFAULT;
		// The assignment and the return are one expression, so the loaded settings become the
		// cache.
		return settings = AccountSettingsStore.load(host.getString(type.getPrefKey()));
	}

	@Override
	public void addAccount(final AccountSettings account) {
		// The user name is captured before the task starts so complete() can put it into the
		// success message.
		final String userName = account.getCredentials().getUser();
		TaskRunner.execute(new Task() {
			@Override
			public void init() throws Exception {
				String userName = account.getCredentials().getUser();
				// An empty user name is rejected before any client is created.
				if (StringUtils.isEmpty(userName))
					throw new RuntimeException(StringTable.enterEmailPrompt);
				AccountClient client = getClient(account);
				client.register(account.getCredentials().getUser());
			}

			@Override
			public void complete() {
				// The success dialog is shown only when no error was recorded; otherwise the error
				// text is logged and no dialog appears.
				if (error == null)
					DeviceInfo.instance.showTextDialog(StringTable.infoTitle,
							StringUtils.fillPlaceholder(StringTable.newPasswordSent, userName), true);
				else
					AppLog.error(StringUtils.getErrorMessage(error), null);
			}
		});
	}

	@Override
	public ItemList<UserEntry> getUserInfo() {
		// The result holds at most one entry, with the user name used for both values; it stays
		// empty when there are no settings, no credentials or no user name, or when loading
		// throws, which is logged rather than passed on.
		ItemList<UserEntry> list = new ItemList<UserEntry>();
		try {
			AccountSettings settings = getSettings();
			if (settings != null && settings.getCredentials() != null) {
				String user = settings.getCredentials().getUser();
				if (user != null)
					list.add(new UserEntry(user, user));
			}
		} catch (Exception e) {
			AppLog.error("AccountManagerImpl.getUserInfo", e);
		}
		return list;
	}

	@Override
	public void saveSettings(AccountSettings settings, boolean force) throws Exception {
		// The cache is cleared first, so even if verification below throws, the next getSettings
		// rereads what is stored.
		this.settings = null;

		// A login-capable account is verified against the server only when it is not yet verified
		// or force is set; a throw from verify stops the method before anything is written. For
		// example, already verified and force false means no server call, just a save. An account
		// that cannot log in is marked unverified.
		if (settings.canLogin()) {
			if (!settings.isVerified() || force) {
				AccountClient client = createClient(settings.getType());
				client.verify(settings.getCredentials());
				settings.setVerified(true);
			}
		} else
			settings.setVerified(false);
		String data = AccountSettingsStore.save(settings);

		// The settings are always written under the DEFAULT preference key, whatever type they
		// carry.
		AccountType type = AccountType.DEFAULT;
		host.putString(type.getPrefKey(), data);
	}

	@Override
	public void removeAccount(final AccountSettings account, final DoneCallback callback) {
		// Captured here for the message shown in complete().
		final String userName = account.getCredentials().getUser();
		Task task = new Task() {
			@Override
			public void init() throws Exception {
				AccountClient client = getClient(account);
				client.unregister(account.getCredentials().getUser());
			}

			@Override
			public void complete() {
				// The callback runs before the confirmation dialog is shown.
				if (error == null) {
					if (callback != null)
						callback.onDone();
					// Fixed: this said accountCreated ("account created, password sent") after the
					// account was removed.
					DeviceInfo.instance.showTextDialog(StringTable.infoTitle,
							StringUtils.fillPlaceholder(StringTable.accountRemoved, userName), true);
				} else
					AppLog.error(StringUtils.getErrorMessage(error), null);
			}
		};
		// The task is only scheduled; the method returns before the server call.
		TaskRunner.execute(task);
	}

	@Override
	public void changePassword(final AccountSettings account, final String newPwd, final DoneCallback callback) {
		Task task = new Task() {
			@Override
			public void init() throws Exception {
				AccountClient client = getClient(account);
				client.changePassword(account.getCredentials(), newPwd);
			}

			@Override
			public void complete() {
				if (error == null) {
					// The stored credentials take the new password only after the server call
					// succeeded, and before the callback, which may save or read them; on failure
					// the account keeps the old one.
					account.setCredentials(new UserCredentials(account.getCredentials().getUser(), newPwd));
					if (callback != null)
						callback.onDone();
					DeviceInfo.instance.showTextDialog(StringTable.infoTitle, StringTable.passwordChanged, true);
				} else
					AppLog.error(StringUtils.getErrorMessage(error), null);
			}
		};
		TaskRunner.execute(task);
	}

	/**
	 * Resolves the client through createClient, so it throws the same way for non-DEFAULT account
	 * types.
	 */
	public AccountClient getClient(AccountSettings account) {
		return createClient(account.getType());
	}

	@Override
	public boolean isMultiUser() {
		// Only one account is handled, so this is always false.
		return false;
	}

}
