package app.licensing;

import core.base.license.online.License;

/**
 * A licence of the catalog: the licence it holds.
 */
public class LicenseEntry {
	/**
	 * Set once; the entry never changes it.
	 */
	private final License license;

	public LicenseEntry(License license) {
		this.license = license;
	}

	public License getLicense() {
		return license;
	}
}
