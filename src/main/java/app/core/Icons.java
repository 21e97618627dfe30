/*
 * Looks up the program's icons by name in the icon repository's "list" set, as item icons.
 */
package app.core;

import app.restaurant.core.IconKind;
import app.restaurant.core.IconSizes;
import app.ui.Bitmap2;
import onyx.util.IconRepository;

/**
 * The program's icons by theme, size and name.
 */
public final class Icons {

	public enum Theme {
		DEFAULT
	}

	private Icons() {
	}

	public static Bitmap2 load(Theme theme, IconSizes size, String name) {
		// The theme and size arguments go unused, so every call returns the same icon for a given
		// name.
		return IconRepository.getInstance().getIcon("list", IconKind.ITEM, name);
	}
}
