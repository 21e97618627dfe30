package app.restaurant.core;

/**
 * The sizes images are loaded in.
 */
public enum ImageSize {
	/**
	 * The only constant, so every image loads in the default size.
	 */
	DEFAULT
}
