package shared.onyx.web;

import app.restaurant.core.StringUtils;

/**
 * A user's sign-in at the account service: the user (an email) and the password. A password
 * that an older version stored encrypted is kept apart, as it was stored, and signs in while no
 * plain password is set; nothing here decrypts it.
 */
public class UserCredentials {

	private String user;
	private String password;
	/**
	 * Never decrypted here; getPassword hands it on as stored.
	 */
	private String encryptedPassword;

	public UserCredentials(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public String getUser() {
		return user;
	}

	/** The plain password, or, while that is empty, the stored encrypted one (may be null). */
	public String getPassword() {
		// An empty plain password falls back to the encrypted one, the same as null.
		return StringUtils.isEmpty(password) ? encryptedPassword : password;
	}

	/** Whether both the user and a password are there. */
	public boolean isCompletelyFilled() {
		// Counts the encrypted password too, so an account with only that one is complete.
		return !StringUtils.isEmpty(user) && !StringUtils.isEmpty(getPassword());
	}

	/** Sets the password in the encrypted form an older version stored it in. */
	public void setEncryptedPassword(String encryptedPassword) {
		this.encryptedPassword = encryptedPassword;
	}
}
