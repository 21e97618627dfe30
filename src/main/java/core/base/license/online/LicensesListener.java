package core.base.license.online;

/**
 * Hears the licences of the account once they are fetched: null when they could not be had.
 */
public interface LicensesListener {
	/**
	 * Implementations must check licenses for null before reading it.
	 */
	void onLicenses(License[] licenses);
}
