package fendelor.map.descriptor;

/**
 * A note on an atlas about a related map merged into it: the related map's name and its text.
 */
public class MapNoteEntry {
	public final String name;
	public final String text;

	public MapNoteEntry(String name, String text) {
		this.name = name;
		this.text = text;
	}

	/** A note without text is listed by its name only. */
	public boolean isCollapsed() {
		return text == null || text.length() == 0;
	}

	@Override
	public boolean equals(Object o) {
		// Nulls compare through String.valueOf, so two null names, or two null texts, are equal.
		return o instanceof MapNoteEntry && String.valueOf(name).equals(String.valueOf(((MapNoteEntry) o).name))
				&& String.valueOf(text).equals(String.valueOf(((MapNoteEntry) o).text));
	}

	@Override
	public int hashCode() {
		// Uses the name only, so it stays the same for entries that equals matches.
		return String.valueOf(name).hashCode();
	}
}
