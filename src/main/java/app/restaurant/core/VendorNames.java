/*
 * Numbers platform vendors with consecutive int constants, from MIDP = 0 up to iPhone = 9.
 * vendorName maps each number back to its constant name. The two BLACKBERRY constants are
 * package-private.
 */
package app.restaurant.core;

public class VendorNames {

	/* Vendor Types */
	public final static int MIDP = 0;
	public final static int NOKIA_S40 = MIDP + 1;
	public final static int NOKIA_S60 = NOKIA_S40 + 1;
	public final static int VENDOR_WINDOWS_MOBILE = NOKIA_S60 + 1;
	public final static int WINDOWS_MOBILE = VENDOR_WINDOWS_MOBILE + 1;
	public final static int Android = WINDOWS_MOBILE + 1;
	public final static int Samsung = Android + 1;
	final static int BLACKBERRY = Samsung + 1;
	final static int BLACKBERRY_STORM = BLACKBERRY + 1;
	public static final int iPhone = BLACKBERRY_STORM + 1;

	static public String vendorName(int i) {
		switch (i) {
		case MIDP:
			return "MIDP";
		case NOKIA_S40:
			return "NOKIA_S40";
		case NOKIA_S60:
			return "NOKIA_S60";
		case VENDOR_WINDOWS_MOBILE:
			return "VENDOR_WINDOWS_MOBILE";
		case WINDOWS_MOBILE:
			return "WINDOWS_MOBILE";
		case Android:
			return "Android";
		case Samsung:
			return "Samsung";
		case BLACKBERRY:
			return "BLACKBERRY";
		case BLACKBERRY_STORM:
			return "BLACKBERRY_STORM";
		case iPhone:
			return "iPhone";
		}
		// Any number outside 0 to 9, for example 10 or -1, reaches this fallback text.
		return "Unkown Vendor";
	}
}
