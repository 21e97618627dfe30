package lib.core.poi;

/**
 * Kinds of POIs.
 */
public class PoiTypes {

	/** A place, or the end mark of a list (the POIs after it are not used). */
	public enum Kind {
		/**
		 * A TERMINATOR ends the list; places added after it are not used.
		 */
		PLACE, TERMINATOR
	}
}
