package app.icons;

/**
 * The arrows of the navigation's turn types.
 */
public class ArrowIcons {

	/**
	 * Left and right each have a plain arrow and variants 1 and 2.
	 */
	public enum Icons {
		leftArrow, rightArrow, leftArrow1, leftArrow2, rightArrow1, rightArrow2
	}
}
