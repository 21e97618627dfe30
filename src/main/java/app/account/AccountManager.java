package app.account;

import app.restaurant.core.DoneCallback;
import app.restaurant.core.ItemList;

import fendelor.authentication.dto.AccountSettings;

import lib.core.user.UserEntry;

/**
 * The program's account: its stored settings, and creating, changing and removing it at the
 * account service.
 */
public interface AccountManager
{
	AccountSettings getSettings();

	void addAccount(AccountSettings account);

	ItemList<UserEntry> getUserInfo();

	/** Verifies the settings at the service when they can log in and need it, then stores them. */
	void saveSettings(AccountSettings settings, boolean force) throws Exception;

	/**
	 * Reports through the callback rather than by throwing, unlike saveSettings.
	 */
	void removeAccount(AccountSettings account, DoneCallback callback);

	/**
	 * Reports through the callback rather than by throwing.
	 */
	void changePassword(AccountSettings account, String newPwd, DoneCallback callback);

	boolean isMultiUser();
}
