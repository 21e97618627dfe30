package core.base.license.online;

/**
 * A licence of the program's account at the licence server: the key of the product it is for.
 */
public class License {
	/**
	 * Set once when the licence is made; null is stored as given.
	 */
	public final String key;

	public License(String key) {
		this.key = key;
	}
}
