package core.base.license;

/**
 * The data of a licence the program holds: its id, the key of the product or product group it is
 * for, until when it is valid (ms; 0 or less: no end) and how many licences it counts.
 */
public class LicenseInfo {
	private final long id;
	private final String key;
	private final long validUntil;
	private final int licenseCount;

	/**
	 * Values are kept as given and nothing is checked, so a null key or a negative count passes
	 * through.
	 */
	public LicenseInfo(long id, String key, long validUntil, int licenseCount) {
		this.id = id;
		this.key = key;
		this.validUntil = validUntil;
		this.licenseCount = licenseCount;
	}

	public long getId() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public long getValidUntil() {
		return validUntil;
	}

	public int getLicenseCount() {
		return licenseCount;
	}
}
