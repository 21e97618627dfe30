package app.restaurant.geocoding;

/**
 * A position's address, as lines of text (street, place, country ...).
 */
public class Address extends core.lib.location.Address {
	private final String[] lines;

	public Address(String... lines) {
		super(lines);
		this.lines = lines;
	}

	/** The lines on one line, separated by ", ". */
	public String getText() {
		StringBuilder sb = new StringBuilder();
		for (String line : lines) {
			// Null and empty lines are skipped, so no ", , " appears; no lines give an empty text.
			if (line != null && !line.isEmpty()) {
				sb.append(sb.length() > 0 ? ", " : "").append(line);
			}
		}
		return sb.toString();
	}
}
