package app.restaurant.core;

/**
 * A part of a split text and the delimiter that ended it.
 */
public class Token {

	/**
	 * The part of the text before its delimiter.
	 */
	public final String value;

	/**
	 * The delimiter that ended this part of the text.
	 */
	public final String delimiter;

	public Token(String value, String delimiter) {
		this.value = value;
		this.delimiter = delimiter;
	}
}
