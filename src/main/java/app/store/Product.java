package app.store;

import core.base.geo.Bounds;
import core.base.license.LicenseInfo;
import core.base.license.online.License;

import shared.onyx.web.dto.WebLicenseInfoDto;

/**
 * A product of the store: its licence key (also what it is bought as), its code (the start of the
 * product ids of the maps it is for), name, description, info page, the area its maps cover and
 * its licence group; and the licence data the store found for it.
 */
public class Product {
	public final String key;
	public final String name;
	public final String description;
	public final String url;
	public final Bounds area;
	public final String group;
	/** The code's bytes, which a map's product id begins with. */
	public final byte[] codeBytes;
	/** The key's bytes, by which a product is found from its id. */
	public final byte[] idBytes;

	/** The data of a licence the program holds for the product, or null. */
	public LicenseInfo licenseInfo;
	/** The data of a licence the program holds for the product's group, or null. */
	public LicenseInfo groupLicense;
	/** The licence server's description of the licence, or null. */
	public WebLicenseInfoDto licenseDto;
	/** The account's licence for the product, or null. */
	public License activeLicense;

	private boolean active = true;
	private boolean hidden;

	public Product(String key, String code, String name, String description, String url, Bounds area, String group) {
		this.key = key;
		this.name = name;
		this.description = description;
		this.url = url;
		this.area = area;
		this.group = group;
		// The default charset's bytes; a null code gives null.
		this.codeBytes = code == null ? null : code.getBytes();
		// A null key gives null.
		this.idBytes = key == null ? null : key.getBytes();
	}

	/** A provider's offer: the provider hands it out, so the store does not list it. */
	public void init() {
		// From now on the store does not list the product.
		active = false;
	}

	/** A provider's offer is not looked up by its key either: only its licence finds it. */
	public void prepare() {
		// From now on the product cannot be found by its key.
		hidden = true;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isHidden() {
		return hidden;
	}

	/** Whether the licence data is for this product (its own key, not its group's). */
	public boolean matchesLicense(LicenseInfo info) {
		// A null key or null data never matches, and neither does a group's licence.
		return key != null && info != null && key.equals(keyOf(info));
	}

	/**
	 * The key the licences of the product (own) or of its group (else; the product's own without
	 * a group) are found by.
	 */
	public String licenseKey(boolean own) {
		// With group "EU", licenseKey(false) gives "EU". Without a group, both calls give the
		// product's key.
		return own || group == null ? key : groupKeyOf(group);
	}

	/** The key of the product or group the licence data is for. */
	public static String keyOf(LicenseInfo info) {
		return info.getKey();
	}

	/** The key a group's licences are found by: the group's licence key. */
	public static String groupKeyOf(String licenseKey) {
		// The group's key is used as it is.
		return licenseKey;
	}
}
