package core.lib.util;

/**
 * The map-type actions, by the label each is listed with.
 */
public class ActionIds {
	public static final String MAP_2D = "2D";
	public static final String MAP_3D = "3D";
	/**
	 * Each string is both the label and the id, so changing it changes both.
	 */
	public static final String MAP_VECTOR = "Vektor";
}
