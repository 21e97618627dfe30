package app.restaurant.core;

/**
 * The sizes icons are loaded in.
 */
public enum IconSizes {
	/**
	 * The only constant, so icons are loaded in list size.
	 */
	LIST
}
