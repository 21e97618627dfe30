package app.licensing.account;

import app.filesync.LoginDialog;

/**
 * The dialog of the program's account: its login, the one tab it has (DEFAULT_TAB).
 */
public class AccountDialog extends LoginDialog {
	/**
	 * The tab index callers pass to openAccount for the dialog's only tab.
	 */
	public static final int DEFAULT_TAB = 0;
}
