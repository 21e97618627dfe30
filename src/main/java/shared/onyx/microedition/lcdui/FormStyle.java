package shared.onyx.microedition.lcdui;

/**
 * How a form looks: NULL without a style of its own, STANDARD the program's form look.
 */
public enum FormStyle {
	/**
	 * NULL is a constant of its own, not a null reference.
	 */
	NULL, STANDARD
}
