package platform.common.util;

import app.restaurant.core.StringUtils;

/**
 * The key of a map's content ("ContentId" in its files, in hex): what a licence must name to
 * unlock the map. A map without one is open.
 */
public class ContentKey {
	public final byte[] data;

	public ContentKey(byte[] data) {
		this.data = data;
	}

	public ContentKey(String hex) {
		// Surrounding whitespace is trimmed before the hex is decoded.
		this(StringUtils.hexToBytes(hex.trim()));
	}

	public boolean isEmpty() {
		// A null and a zero-length key both count as no key, meaning an open map.
		return data == null || data.length == 0;
	}

	/** The key in hex, as it is read; empty for no key. */
	@Override
	public String toString() {
		return isEmpty() ? "" : StringUtils.bytesToHex(data);
	}
}
