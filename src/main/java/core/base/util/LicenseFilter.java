package core.base.util;

/**
 * A product id a map is sold under, as bytes: a store product matches when these bytes begin with
 * the product's code.
 */
public class LicenseFilter {
	public final byte[] keyBytes;

	public LicenseFilter(byte[] keyBytes) {
		// The array is held as given, not copied, so later changes to it show here.
		this.keyBytes = keyBytes;
	}
}
