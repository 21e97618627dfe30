package fendelor.map.descriptor;

import app.boundary.Location2;

/**
 * Another name under which an atlas is offered, for a region of it: the "alias<i>" value of an
 * atlas file, "name;index name[;centre lat,lon]".
 */
public class MapAlias {
	private final String name;
	private final String indexName;
	private final Location2 center;

	public MapAlias(int index, String value) {
		// "Tyrol" alone gives the index name "Tyrol" and no centre. split drops trailing empty
		// parts, so "Tyrol;;" gives the same.
		String[] parts = value.split(";");
		name = parts[0].trim();
		// A missing or blank index name falls back to the name.
		indexName = parts.length > 1 && parts[1].trim().length() > 0 ? parts[1].trim() : name;
		// The centre text is passed on untrimmed.
		center = parts.length > 2 && parts[2].trim().length() > 0 ? new Location2(parts[2]) : null;
	}

	public String getName() {
		return name;
	}

	public String getIndexName() {
		return indexName;
	}

	/** The alias's centre, or null when it names none. */
	public Location2 getCenter() {
		return center;
	}

	/** Writes the form the constructor reads. */
	public void writeTo(StringBuffer sb) {
		// The index name is always written, so "Tyrol" comes back as "Tyrol;Tyrol".
		sb.append(name).append(';').append(indexName);
		if (center != null) {
			sb.append(';').append(center);
		}
	}
}
