package shared.onyx.lang;

/**
 * Character tests for the texts the program makes (letters of every language).
 */
public final class StringTableFix {

	private StringTableFix() {
	}

	public static boolean isLetter(char c) {
		// Character.isLetter covers letters of every Unicode script.
		return Character.isLetter(c);
	}
}
