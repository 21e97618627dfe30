package app.account;

import shared.onyx.web.UserCredentials;

/**
 * The account service's calls; each one throws when the service refuses it.
 */
public interface AccountClient
{
	/** Creates the account for the email; the service sends its password there. */
	void register(String user) throws Exception;

	/**
	 * Removes that user's account at the service, or throws when the service refuses.
	 */
	void unregister(String user) throws Exception;

	/** Checks that the service accepts the user and password. */
	void verify(UserCredentials credentials) throws Exception;

	/**
	 * Sends the current credentials along with the new password.
	 */
	void changePassword(UserCredentials credentials, String newPassword) throws Exception;
}
