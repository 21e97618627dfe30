package core.lib.util;

/**
 * A line of text of a message banner.
 */
public class TextLine {
	public final String text;

	/**
	 * Keeps the text exactly as given, with no trimming or null check.
	 */
	public TextLine(String text) {
		this.text = text;
	}
}
