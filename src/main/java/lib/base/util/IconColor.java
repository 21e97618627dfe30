package lib.base.util;

/**
 * The colour an icon is drawn in: light (on dark ground) or the default.
 */
public class IconColor {
	/**
	 * The default is 0, so an int left unset reads as DEFAULT.
	 */
	public static final int DEFAULT = 0;
	public static final int LIGHT = 1;
}
