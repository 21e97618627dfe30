package gui.settings;

import app.restaurant.core.Theme;

/**
 * The program's looks; there is one, the default.
 */
public class Themes {
	/**
	 * An anonymous Theme with no overrides; getCurrent always returns this same object.
	 */
	private static final Theme current = new Theme() {
	};

	public static Theme getCurrent() {
		return current;
	}
}
