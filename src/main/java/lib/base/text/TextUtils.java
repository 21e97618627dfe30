package lib.base.text;

/**
 * Text helpers.
 */
public class TextUtils {

	/** The text trimmed with its runs of white space made single spaces; "" for null. */
	public static String clean(String text) {
		// E.g. "  a \t b\n " gives "a b".
		return text == null ? "" : text.trim().replaceAll("\\s+", " ");
	}
}
