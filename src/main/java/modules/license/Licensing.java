package modules.license;

import platform.common.util.ContentKey;

/**
 * Licensing rules for content keys.
 */
public class Licensing {

	public static class Keys {

		/** Whether a content key is free to use without a licence; this tree knows no free keys. */
		public static boolean isFreeKey(ContentKey key) {
			// Always false, so every content key needs a licence.
			return false;
		}
	}
}
