package core.lib.location;

/**
 * The address of a position, as lines of text.
 */
public class Address {
	private final String[] lines;

	public Address(String... lines) {
		this.lines = lines;
	}

	/** The lines, each after a line break, for adding to a text. */
	public String format() {
		StringBuilder sb = new StringBuilder();
		for (String line : lines) {
			// Null and empty lines are skipped. With none left the result is "", and any other
			// result begins with a line break.
			if (line != null && line.length() > 0) {
				sb.append('\n').append(line);
			}
		}
		return sb.toString();
	}
}
