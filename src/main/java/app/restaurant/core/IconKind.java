package app.restaurant.core;

/**
 * What an icon stands for, when it is looked up in an icon set.
 */
public enum IconKind {
	/**
	 * The only constant, so every icon is looked up as an item.
	 */
	ITEM
}
