package app.core;

import app.restaurant.core.IconKind;
import app.ui.Bitmap2;
import onyx.util.IconRepository;

/**
 * Images by where they come from: the program's assets (icon sets by name).
 */
public final class Bitmaps {

	public enum Source {
		/**
		 * ASSET is the only source there is.
		 */
		ASSET
	}

	private Bitmaps() {
	}

	public static Bitmap2 load(Source source, String set, String name) {
		return IconRepository.getInstance().getIcon(set, IconKind.ITEM, name);
	}
}
